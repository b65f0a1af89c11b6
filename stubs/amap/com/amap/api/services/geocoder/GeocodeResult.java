// Stand-in for AMap's GeocodeResult: the answer to an address-to-point search, which the app never
// asks for; here only as OnGeocodeSearchListener names it.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
