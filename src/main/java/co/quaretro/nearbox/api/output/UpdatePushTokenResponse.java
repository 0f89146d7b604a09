package co.quaretro.nearbox.api.output;

/**
 * Answer to replacing a push token; its content is not read.
 */
public class UpdatePushTokenResponse extends AbstractOutput {
}
