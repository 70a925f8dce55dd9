/*
 * Declares a single call that turns a String-to-String map into a String result.
 */
package com.weltedex.dubbo.interprovider.resource;

import java.util.Map;

public interface IRsServiceSearchProvider {

    String getSearchServiceData(Map<String, String> map);
}
