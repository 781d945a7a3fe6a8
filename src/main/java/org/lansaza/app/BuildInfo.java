/*
 * Holds fixed build constants: application identifier, build type, flavor and its parts, version
 * code and name, and a debug flag.
 */
package org.lansaza.app;

public final class BuildInfo {
  public static final String APPLICATION_ID = "org.lansaza.lockscreen";

  public static final String BUILD_TYPE = "release";

  /**
   * Equals FLAVOR_market, FLAVOR_env and FLAVOR_stage joined in that order, with the last two
   * capitalised.
   */
  public static final String FLAVOR = "googleKlckProd";

  public static final int VERSION_CODE = 361223012;

  public static final String VERSION_NAME = "3.61b223012";

  public static final String FLAVOR_market = "google";

  public static final String FLAVOR_env = "klck";

  public static final String FLAVOR_stage = "prod";

  public static final boolean DEBUG = false;
}
