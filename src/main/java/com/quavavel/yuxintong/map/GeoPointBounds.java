/*
 * Represents a latitude/longitude rectangle given by its bottom-left and top-right LatLng corners.
 * It computes the rectangle's midpoint and tests whether a point lies inside.
 */
package com.quavavel.yuxintong.map;

import com.amap.api.maps.model.LatLng;

/** 
 * Geograph bound by bottom-left corner and top-right corner.
 *  
 */  
public class GeoPointBounds {
    private LatLng rightTop;  
    private LatLng leftBottom;
      
    /**
     * Corners are stored as given, with no checks. contains assumes left_bottom holds the smaller
     * latitude and longitude; with the corners swapped, the test fails for every point not on an
     * edge.
     */
    public GeoPointBounds (LatLng left_bottom, LatLng right_top) {  
        rightTop = right_top;  
        leftBottom= left_bottom;  
    }  
      
    public LatLng getLeftBottom() {  
        return leftBottom;  
    }  
      
    public LatLng getRightTop() {  
        return rightTop;  
    }  
      
    public LatLng getCenter() {  
        LatLng point =  
          new LatLng((leftBottom.latitude + rightTop.latitude )/2,(leftBottom.longitude + rightTop.longitude )/2);  
        return point;  
    }  
      
    /** 
     * whether the geo-bound contains the given point 
     * @param bounds: GeoPointBounds 
     * @param point: LatLng 
     * @return bool flag  
     */  
    public static boolean contains(GeoPointBounds bounds, LatLng point)
    {  
        Boolean contain_lat = false;  
        Boolean contain_lng = false;  
        // The latitude test includes both edges, so a point on the bottom or top edge passes this
        // step.
        contain_lat = point.latitude >= bounds.getLeftBottom().latitude && point.latitude <= bounds.getRightTop().latitude;  
        if (!contain_lat) return false;  
          
        // The longitude test is strict, so a point exactly on the left or right edge returns
        // false.
        contain_lng = point.longitude > bounds.leftBottom.longitude  && point.longitude < bounds.rightTop.longitude;      
        if (contain_lat && contain_lng) return true;        
          
        return false;  
    }  
}
