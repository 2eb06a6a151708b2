/*
 * Converts latitude/longitude to Web Mercator tile coordinates at a zoom level and encodes tiles
 * as quadkey strings. getQuadkey(lat, lng, level) first computes the TileNumber with
 * getTileNumber, then interleaves the bits of x and y into one digit per level.
 */
package com.tornevo.carpino.tools;

import com.tornevo.carpino.Constants;
import java.io.Serializable;

public final class TileHelper
{
    /**
     * A mutable value holder. Changing its fields while it sits in a hash-based collection breaks
     * lookup, since equals and hashCode read those fields.
     */
    public final static class TileNumber implements Serializable
    {
        private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

        public int x;

        public int y;

        public int zoom;

        public TileNumber(int x, int y, int zoom)
        {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }

        public void set(int x, int y, int zoom)
        {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }

        /**
         * Compares against raw coordinates without allocating a second TileNumber.
         */
        public final boolean equals(int x, int y, int zoom)
        {
            return this.x == x && this.y == y && this.zoom == zoom;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TileNumber that = (TileNumber) o;

            return x == that.x && y == that.y && zoom == that.zoom;
        }

        @Override
        public int hashCode()
        {
            // Example: (1, 2, 3) gives 1*31+2 = 33, then 33*31+3 = 1026.
            int result = x;
            result = 31 * result + y;
            result = 31 * result + zoom;
            return result;
        }

        @Override
        public String toString()
        {
            return "TileNumber {" +
                    "x=" + x +
                    ", y=" + y +
                    ", zoom=" + zoom +
                    '}';
        }
    }

    public static String getQuadkey(double lat, double lng, int levelOfDetail)
    {
        TileNumber tile = getTileNumber(lat, lng, levelOfDetail);
        return getQuadkey(tile.x, tile.y, tile.zoom);
    }

    public static String getQuadkey(int tilex, int tiley, int levelOfDetail)
    {
        StringBuilder quadKey = new StringBuilder();
        // Works from the highest bit down, so the first digit is the coarsest level. The x bit
        // adds 1 and the y bit adds 2, giving digits '0' to '3'. Example: x=3, y=5, level 3 gives
        // "2", "1", "3", i.e. "213". Level 0 returns "".
        for (int i = levelOfDetail; i > 0; i--)
        {
            char digit = '0';
            int mask = 1 << (i - 1);
            if ((tilex & mask) != 0)
            {
                digit++;
            }
            if ((tiley & mask) != 0)
            {
                digit++;
                digit++;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }

    public static TileNumber getTileNumber(double lat, double lng, int levelOfDetail)
    {
        // Tiles per axis. Levels above 30 overflow the int shift.
        int mapSize = 1 << levelOfDetail;
        int tileX = (int) Math.floor(mapSize * ((lng + 180) / 360));
        // Mercator y in [0, 1) scaled to the tile count. Example: level 1 at (0, 0) gives tileX =
        // floor(2*0.5) = 1, and tileY = floor(2*(1-0)/2) = 1, whose quadkey is "3".
        int tileY = (int) Math.floor(mapSize * (1 - (Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat)))/ Math.PI)) / 2);
        // Longitude 180 or latitudes outside the Mercator range give indices outside 0..mapSize-1,
        // so they are clamped to the edge tiles.
        if (tileX < 0) {
            tileX = 0;
        }
        if (tileX >= mapSize) {
            tileX = mapSize - 1;
        }
        if (tileY < 0) {
            tileY = 0;
        }
        if (tileY >= mapSize) {
            tileY = mapSize - 1;
        }
        return new TileNumber(tileX, tileY, levelOfDetail);
    }
}
