package co.quaretro.nearbox.api.output;

/**
 * Answer to registering a push token; its content is not read.
 */
public class CreatePushTokenResponse extends AbstractOutput {
}
