// Stand-in for the Facebook Android SDK's GraphObject.
package com.facebook.model;

public interface GraphObject {

    Object getProperty(String propertyName);
}
