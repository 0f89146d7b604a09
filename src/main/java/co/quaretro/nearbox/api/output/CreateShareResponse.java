package co.quaretro.nearbox.api.output;

/**
 * Answer to sharing a message; its content is not read.
 */
public class CreateShareResponse extends AbstractOutput {
}
