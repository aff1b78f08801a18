/*
 * Holds a Region together with its RegionPosition; it has no behavior beyond storage.
 */
package com.selreza.vantagepoint.jdk12.jfc;

class RegionPlacement
{
    Region region;
    RegionPosition position;
    
    RegionPlacement(Region region, RegionPosition position)
    {
        this.region = region;
        this.position = position;
    }
}
