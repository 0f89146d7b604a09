package co.quaretro.nearbox.api.output;

/**
 * Class stands as base output object for all REST api results
 */
public class AbstractOutput {

}
