/* Stand-in for the PHY OTA SDK (com.phy.ota.sdk), which Maven Central does not serve: the app only names these
 * types (a field, a return type and a parameter) and calls none of their members. */
package com.phy.ota.sdk;

public class OTASDKUtils {
}
