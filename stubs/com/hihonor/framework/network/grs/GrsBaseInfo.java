// Stand-in for the route service client's query parameters (com.hihonor.framework.network.grs.GrsBaseInfo).
package com.hihonor.framework.network.grs;

/**
 * What a route query is made for: the calling app and the country it serves.
 */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String countrySource;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setCountrySource(String countrySource) {
        this.countrySource = countrySource;
    }
}
