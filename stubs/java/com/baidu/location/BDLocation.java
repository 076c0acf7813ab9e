// Stand-in for the Baidu location SDK's BDLocation, which no registry serves: the type of a found
// location; the app reads the place from Variable.LAT/LNG.
package com.baidu.location;

public class BDLocation {
}
