package id.co.seldalor.transport.driver.helpers;

/**
 * The notification code creates one of these and uses nothing of it.
 */
public class ThumbnailImages {
}
