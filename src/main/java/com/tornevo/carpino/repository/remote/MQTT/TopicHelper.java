/*
 * Turns map tile quadkeys into MQTT topic strings and builds the set of tile topics around a
 * location. getQuadkeyAsTopic keeps the first eight quadkey characters as one topic level and
 * gives each later character its own slash-separated level, so subscriptions can stop at any
 * depth. The two list builders pick a square block of tiles around the location's tile and convert
 * each tile to a topic. When all four children of a parent are present, they fold them into the
 * parent topic, then sort the list. TileHelper supplies the tile numbers and quadkeys.
 */
package com.tornevo.carpino.repository.remote.MQTT;

import com.tornevo.carpino.tools.TileHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Helper for subscribing and publishing to topics on MQTT
 */

public final class TopicHelper {
    /**
     * Example: "0123012301" (zoom 10) becomes "01230123/0/1". A quadkey of exactly eight
     * characters is returned unchanged, and a shorter one makes substring(0, 8) throw
     * StringIndexOutOfBoundsException.
     */
    public static String getQuadkeyAsTopic(String quadkey) {
        if (quadkey.length() == 8) {
            return quadkey;
        }
        // The zero-width pattern "(?!^)" splits between every character without producing a
        // leading empty string, so "01" becomes ["0", "1"] before join puts a slash between them.
        return quadkey.substring(0, 8) + "/" + join("/", quadkey.substring(8, quadkey.length()).split("(?!^)"));
    }

    /**
     * The zoom level picks the block size: 8 gives only the location's own tile, 13 gives 2x2, 14
     * and 15 give 3x3, 16 gives 5x5, and 17 to 20 give 7x7. Any other zoom returns an immutable
     * empty list.
     */
    public static List<String> getTopicsFromLocation(double latitude, double longitude, int zoomLevel) {
        List<String> result = new ArrayList<String>();

        // The switch below moves this tile number to the corner where the block starts, and the
        // loops then add offsets from that corner.
        TileHelper.TileNumber tileNumber = TileHelper.getTileNumber(latitude, longitude, zoomLevel);

        int arrayLength = 1;

        switch (zoomLevel) {
            case 8:
                return Arrays.asList(getQuadkeyAsTopic(TileHelper.getQuadkey(latitude, longitude, zoomLevel)));
            case 13:
                // The quadkey one level deeper is read at index 13, its fourteenth digit, which
                // tells which quarter of the zoom-13 tile holds the point. The digit decides where
                // the 2x2 block starts. For '0', x drops by one, so the block spans x-1..x and
                // y-1..y. For '3', the block spans x..x+1 and y..y+1.
                char thirteeth = TileHelper.getQuadkey(latitude, longitude, zoomLevel + 1).charAt(13);
                switch (thirteeth) {
                    case '0':
                        tileNumber.x -= 1;
                        break;
                    case '1':
                        break;
                    case '2':
                        tileNumber.y += 1;
                        tileNumber.x -= 1;
                        break;
                    case '3':
                        tileNumber.y += 1;
                        break;
                }
                arrayLength = 2;
                break;
            case 14:
            case 15:
                // The corner is moved one tile left and one tile down. The loops then cover
                // x-1..x+1 and y+1..y-1, which centres the block on the location's tile.
                tileNumber.y += 1;
                tileNumber.x -= 1;
                arrayLength = 3;
                break;
            case 16:
                tileNumber.y += 2;
                tileNumber.x -= 2;
                arrayLength = 5;
                break;
            case 17:
                tileNumber.y += 3;
                tileNumber.x -= 3;
                arrayLength = 7;
                break;
            case 18:
            case 19:
            case 20:
                tileNumber.y += 3;
                tileNumber.x -= 3;
                arrayLength = 7;
                break;
            default:
                return Collections.emptyList();
        }

        // x runs rightwards from the corner and y upwards from it, because the loop subtracts y.
        // Example: at zoom 15 on tile (100, 200), the corner becomes (99, 201), and the loops
        // visit x 99..101 and y 201..199, which is nine tiles.
        for (int x = 0; x < arrayLength; ++x) {
            for (int y = 0; y < arrayLength; ++y) {
                // A tile whose topic is already in the list is skipped, so the same topic is never
                // added twice.
                if (!result.contains(getQuadkeyAsTopic(TileHelper.getQuadkey(tileNumber.x + x, tileNumber.y - y, zoomLevel)))) {
                    String thisTopic = getQuadkeyAsTopic(TileHelper.getQuadkey(tileNumber.x + x, tileNumber.y - y, zoomLevel));
                    // For zooms above 8, cutting the last two characters removes the final "/d"
                    // level. This gives the parent tile's topic, and the loop below counts
                    // siblings already collected under that parent.
                    String thisParentTopic = thisTopic.substring(0, thisTopic.length() - 2);
                    int matchCount = 0;
                    for (String s : result) {
                        String compareString = s.substring(0, s.length() - 2);
                        if (thisParentTopic.equals(compareString)) {
                            ++matchCount;
                        }
                    }

                    // If three siblings are already present, this tile is the fourth. All four are
                    // removed and replaced by the parent topic alone, which covers them once
                    // callers append "/#".
                    if (matchCount == 3) {
                        for (Iterator<String> iterator = result.iterator(); iterator.hasNext(); ) {
                            String s = iterator.next();
                            String compareString = s.substring(0, s.length() - 2);
                            if (thisParentTopic.equals(compareString)) {
                                iterator.remove();
                            }
                        }
                        result.add(thisParentTopic);
                    } else {
                        result.add(getQuadkeyAsTopic(TileHelper.getQuadkey(tileNumber.x + x, tileNumber.y - y, zoomLevel)));
                    }
                }
            }
        }

        // Sorting makes the returned order independent of the order the tiles were visited in.
        Collections.sort(result);
        return result;
    }

    /**
     * The block size comes from level instead of zoom. Level n gives a centred square (2n+1) tiles
     * wide at any zoom, for levels 0 to 4; any other level returns an empty list. Example: level 2
     * shifts the corner by two and walks 5x5 = 25 tiles.
     */
    public static List<String> getTopicsFromLocationTemp(double latitude, double longitude, int zoomLevel,int level) {
        int arrayLength;
        List<String> result = new ArrayList<String>();

        TileHelper.TileNumber tileNumber = TileHelper.getTileNumber(latitude, longitude, zoomLevel);

        switch (level) {
            case 0: {
                arrayLength = 1;
                break;
            }
            case 1: {
                tileNumber.y += 1;
                tileNumber.x -= 1;
                arrayLength = 3;
                break;
            }
            case 2: {
                tileNumber.y += 2;
                tileNumber.x -= 2;
                arrayLength = 5;
                break;
            }
            case 3: {
                tileNumber.y += 3;
                tileNumber.x -= 3;
                arrayLength = 7;
                break;
            }
            case 4: {
                tileNumber.y += 4;
                tileNumber.x -= 4;
                arrayLength = 9;
                break;
            }
            default: {
                return Collections.emptyList();
            }
        }

        for (int x = 0; x < arrayLength; ++x) {
            for (int y = 0; y < arrayLength; ++y) {
                if (!result.contains(getQuadkeyAsTopic(TileHelper.getQuadkey(tileNumber.x + x, tileNumber.y - y, zoomLevel)))) {
                    String thisTopic = getQuadkeyAsTopic(TileHelper.getQuadkey(tileNumber.x + x, tileNumber.y - y, zoomLevel));
                    String thisParentTopic = thisTopic.substring(0, thisTopic.length() - 2);
                    int matchCount = 0;
                    for (String s : result) {
                        String compareString = s.substring(0, s.length() - 2);
                        if (thisParentTopic.equals(compareString)) {
                            ++matchCount;
                        }
                    }

                    if (matchCount == 3) {
                        for (Iterator<String> iterator = result.iterator(); iterator.hasNext(); ) {
                            String s = iterator.next();
                            String compareString = s.substring(0, s.length() - 2);
                            if (thisParentTopic.equals(compareString)) {
                                iterator.remove();
                            }
                        }
                        result.add(thisParentTopic);
                    } else {
                        result.add(getQuadkeyAsTopic(TileHelper.getQuadkey(tileNumber.x + x, tileNumber.y - y, zoomLevel)));
                    }
                }
            }
        }

        Collections.sort(result);
        return result;
    }

    /**
     * Puts the delimiter only between elements, never before the first or after the last; an empty
     * array gives an empty string.
     */
    private static String join(CharSequence delimiter, Object[] objects) {
        StringBuilder b = new StringBuilder();
        boolean first = true;
        for (Object o : objects) {
            if (first) {
                first = false;
                b.append(o);
            } else {
                b.append(delimiter).append(o);
            }
        }
        return b.toString();
    }
}
