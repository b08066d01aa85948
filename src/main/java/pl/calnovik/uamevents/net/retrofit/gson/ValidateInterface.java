/*
 * Single-method contract: implementers normalize their own fields in place, list responses
 * forwarding to each item.
 */
package pl.calnovik.uamevents.net.retrofit.gson;

public interface ValidateInterface {

    void validate();
}
