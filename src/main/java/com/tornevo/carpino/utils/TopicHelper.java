/*
 * Turns a latitude and longitude into a sorted list of topic strings built from map tile quadkeys,
 * covering the tiles around the location. getQuadkeyAsTopic formats a quadkey as a slash-separated
 * path. Both list builders walk a square block of tiles at the given zoom, skip duplicates, and
 * collapse any four sibling tiles into their shared parent path. getTopicsFromLocation picks the
 * block size from the zoom level, while getTopicsFromLocationTemp picks it from a separate
 * nodeLevel.
 */
package com.tornevo.carpino.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class TopicHelper {

    /**
     * Keeps the first 8 quadkey characters as one segment and puts each later character in its own
     * segment, so 0123012301 becomes 01230123/0/1. The key needs at least 8 characters or
     * substring throws. An 8-character key ends with a bare slash.
     */
    public static String getQuadkeyAsTopic(String quadKey) {
        return quadKey.substring(0, 8) + "/" + join("/", quadKey.substring(8, quadKey.length()).split("(?!^)"));
    }

    public static List<String> getTopicsFromLocation(double latitude, double longitude, int zoomLevel) {

        List<String> topicList = new ArrayList<>();
        TileHelper.TileNumber tNumber = TileHelper.getTileNumber(latitude, longitude, zoomLevel);
        int n;
        int startX;
        int startY;
        String quadKey;
        // Zoom 8 gives the location's own tile only. Zoom 13 gives a 2x2 block. Zooms 14 and 15
        // give a 3x3 block, 16 gives 5x5, and 17 through 20 give 7x7, each centred on the tile.
        // Any other zoom gives an empty list.
        switch (zoomLevel) {
            case 8:
                quadKey = TileHelper.getQuadkey(latitude, longitude, zoomLevel);
                return Arrays.asList(getQuadkeyAsTopic(quadKey));
            case 13:
                n = 2;
                // the quadrant digit at zoom 14 decides which 2x2 block surrounds the location
                String lastBit = TileHelper.getQuadkey(latitude, longitude, 14);
                // Digit 0 gives columns x-1 to x and rows y-1 to y. Digit 3 gives columns x to x+1
                // and rows y to y+1. The default case takes columns x to x+1 and rows y-1 to y.
                switch (lastBit.charAt(13)) {

                    case '0':
                        startX = tNumber.x - 1;
                        startY = tNumber.y;
                        break;
                    case '1':
                        startX = tNumber.x;
                        startY = tNumber.y;
                        break;
                    case '2':
                        startX = tNumber.x - 1;
                        startY = tNumber.y + 1;
                        break;
                    case '3':
                        startX = tNumber.x;
                        startY = tNumber.y + 1;
                        break;
                    default:
                        startX = tNumber.x;
                        startY = tNumber.y;
                        break;
                }
                break;

            case 14:
            case 15:
                n = 3;
                startX = tNumber.x - 1;
                startY = tNumber.y + 1;
                break;
            case 16:
                n = 5;
                startX = tNumber.x - 2;
                startY = tNumber.y + 2;
                break;
            case 17:
                n = 7;
                startX = tNumber.x - 3;
                startY = tNumber.y + 3;
                break;
            case 18:
            case 19:
            case 20:
                n = 7;
                startX = tNumber.x - 3;
                startY = tNumber.y + 3;
                break;
            default:
                return Collections.emptyList();
        }
        int sameCounter = 0;

        // m steps right through columns from startX, and j steps from startY towards smaller y.
        for (int m = 0; m < n; m++) {
            for (int j = 0; j < n; j++) {
                if (!topicList.contains(getQuadkeyAsTopic(TileHelper.getQuadkey(startX + m, startY - j, zoomLevel)))) {
                    quadKey = getQuadkeyAsTopic(TileHelper.getQuadkey(startX + m, startY - j, zoomLevel));
                    // Dropping the last two characters, a slash and one digit, gives the parent
                    // path. This relies on the topic ending in a one-digit segment, which holds
                    // for quadkeys longer than 8 characters.
                    String tempA = quadKey.substring(0, quadKey.length() - 2);
                    for (String t : topicList) {
                        String tempB = t.substring(0, t.length() - 2);

                        if (tempA.equals(tempB)) {
                            sameCounter++;
                        }
                    }

                    // when all four siblings are present, replace them by their parent topic
                    if (sameCounter == 3) {
                        // With three siblings already listed, this tile is the fourth, so the
                        // three are removed and the parent path stands in for all four. A merged
                        // parent is never merged again, because its trimmed prefix is one level
                        // shorter than any leaf's.
                        Iterator<String> iter = topicList.iterator();
                        while (iter.hasNext()) {
                            String t = iter.next();
                            String tempB = t.substring(0, t.length() - 2);
                            if (tempA.equals(tempB)) {
                                iter.remove();
                            }
                        }
                        topicList.add(tempA);
                    } else {
                        topicList.add(quadKey);
                    }
                    sameCounter = 0;
                }
            }
        }
        Collections.sort(topicList);
        return topicList;
    }


    /**
     * Walks a square of 2k+1 tiles per side centred on the location for nodeLevel k from 0 to 4,
     * so level 0 gives the own tile and level 4 at most 81 topics. Other levels return an empty
     * list. Any zoom level is accepted here.
     */
    public static List<String> getTopicsFromLocationTemp(double latitude, double longitude, int zoomLevel, int nodeLevel) {

        List<String> topicList = new ArrayList<>();
        TileHelper.TileNumber tNumber = TileHelper.getTileNumber(latitude, longitude, zoomLevel);
        int n;
        int startX;
        int startY;
        String quadKey;

        switch (nodeLevel) {

            case 0:
                n = 1;
                startX = tNumber.x;
                startY = tNumber.y;
                break;
            case 1:
                n = 3;
                startX = tNumber.x - 1;
                startY = tNumber.y + 1;
                break;
            case 2:
                n = 5;
                startX = tNumber.x - 2;
                startY = tNumber.y + 2;
                break;
            case 3:
                n = 7;
                startX = tNumber.x - 3;
                startY = tNumber.y + 3;
                break;
            case 4:
                n = 9;
                startX = tNumber.x - 4;
                startY = tNumber.y + 4;
                break;
            default:
                return Collections.emptyList();
        }
        int sameCounter = 0;

        for (int m = 0; m < n; m++) {
            for (int j = 0; j < n; j++) {
                if (!topicList.contains(getQuadkeyAsTopic(TileHelper.getQuadkey(startX + m, startY - j, zoomLevel)))) {
                    quadKey = getQuadkeyAsTopic(TileHelper.getQuadkey(startX + m, startY - j, zoomLevel));
                    String tempA = quadKey.substring(0, quadKey.length() - 2);
                    for (String t : topicList) {
                        String tempB = t.substring(0, t.length() - 2);

                        if (tempA.equals(tempB)) {
                            sameCounter++;
                        }
                    }

                    if (sameCounter == 3) {
                        Iterator<String> iter = topicList.iterator();
                        while (iter.hasNext()) {
                            String t = iter.next();
                            String tempB = t.substring(0, t.length() - 2);
                            if (tempA.equals(tempB)) {
                                iter.remove();
                            }
                        }
                        topicList.add(tempA);
                    } else {
                        topicList.add(quadKey);
                    }
                    sameCounter = 0;
                }
            }
        }
        Collections.sort(topicList);
        return topicList;
    }


    /**
     * Puts the delimiter only between tokens, so a single token comes back alone and an empty
     * array gives an empty string.
     */
    private static String join(CharSequence delimiter, Object[] tokens) {
        StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        for (Object token : tokens) {
            if (firstTime) {
                firstTime = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(token);
        }
        return sb.toString();
    }
}
