/*
 * Declares an empty class with no members or behaviour.
 */
package id.co.seldalor.transport.driver.activity;

public class ActivityDirectionOrder {
}
