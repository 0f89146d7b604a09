package co.quaretro.nearbox.api.input;

/**
 * Class is a base input object for all REST api calls
 */
public class AbstractInput {

}
