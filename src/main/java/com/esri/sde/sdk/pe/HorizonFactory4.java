/*
 * Implements a four-column map projection and the outlines that go with it. Between latitudes
 * ±pi/4 it is a plain grid scaled by the radius. Each polar cap is folded into a square attached
 * above or below one chosen column. The rounded option in parameters[15] picks the layout: 0 to 15
 * encode the north column as layout/4 and the south column as layout%4, while 901 and 902 map one
 * hemisphere around a single pole into one square. ForwardTransform and InverseTransform convert
 * interleaved coordinate pairs in place, and the four Horizon classes build PeHorizon outlines for
 * the same layouts, some in geographic radians and some in projected units. None of the classes
 * has fields, so calls carry no state and may come in any order.
 */
package com.esri.sde.sdk.pe;

/**
 * Declares no fields; the static methods below create a fresh instance of it because the transform
 * and horizon classes are inner classes and need an enclosing object.
 */
final class HorizonFactory4 {

    /**
     * Returns a new longitude/latitude-to-plane converter; nothing is shared between returned
     * objects.
     */
    static CoordinateTransform forwardTransform() {
        return (new HorizonFactory4()).new ForwardTransform();
    }

    /**
     * Returns a new plane-to-longitude/latitude converter, the reverse of forwardTransform for the
     * same ellipsoid and parameters.
     */
    static CoordinateTransform inverseTransform() {
        return (new HorizonFactory4()).new InverseTransform();
    }

    /**
     * Returns a horizon builder working in geographic radians offset from the central meridian,
     * with thin rings around the ±pi/4 seams or a hemisphere envelope for 901/902.
     */
    static Horizon compositeHorizon() {
        return (new HorizonFactory4()).new CompositeHorizon();
    }

    /**
     * Returns a horizon builder whose outline is drawn in projected units, tracing the band plus
     * the two face squares.
     */
    static Horizon polarCapHorizon() {
        return (new HorizonFactory4()).new PolarCapHorizon();
    }

    /**
     * Returns a horizon builder that cuts the projected plane into nine pieces; it produces a
     * result for layout 1 at central meridian zero and null otherwise.
     */
    static Horizon cubeFaceHorizon() {
        return (new HorizonFactory4()).new CubeFaceHorizon();
    }

    /**
     * Returns a horizon builder that cuts geographic space into nine rectangles; it uses the same
     * layout and meridian gate as cubeFaceHorizon.
     */
    static Horizon octahedralHorizon() {
        return (new HorizonFactory4()).new OctahedralHorizon();
    }

    /**
     * Turns geographic coordinates into projected ones. Band points keep their scaled longitude
     * and latitude, and cap points are unfolded into the face square of their hemisphere.
     */
    class ForwardTransform implements CoordinateTransform {

        /**
         * Reads the radius from ellipsoid[0], the central meridian from parameters[2] and the
         * layout option from parameters[15]. It converts the first count pairs of coords in place
         * and returns how many it wrote.
         */
        public int transform(double[] ellipsoid, double[] parameters, int count, double[] coords, int[] status,
                double[] scales) {
            boolean debug = PeObject.debug;
            double x = 0.0;
            double y = 0.0;
            // 3pi/4 is the distance from -pi to the centre of column 0. Columns are pi/2 wide
            // starting at -pi, so column k is centred at -3pi/4 + k*pi/2.
            double threeQuarterPi = 2.356194490192345;
            double radius = ellipsoid[0];
            double centralMeridian = parameters[2];
            // Adding 0.001 before truncation lets a stored 4.9999999 still read as 5, and
            // truncation toward zero turns small negatives into 0. The clamp then keeps 0..15, 901
            // and 902, maps any negative to 0 and any other value to 15; for example 20 becomes
            // 15.
            int rawOption = (int) (parameters[15] + 0.001);
            // parameters[15] selects the face layout; 901 and 902 are handled separately
            int layout = rawOption < 0 ? 0
                    : rawOption < 16 ? rawOption : rawOption != 901 && rawOption != 902 ? 15 : rawOption;
            // Layouts 0 to 15 keep the band and fold each cap onto a square over one column. 901
            // and 902 skip this block and go to the single-hemisphere code after it.
            if (layout != 901 && layout != 902) {
                // Column indexes 0..3 count eastward from -pi. Layout 6 gives north column 6/4 = 1
                // and south column 6%4 = 2, so the offsets below are -pi/4 and pi/4.
                int northFace = layout / 4;
                int southFace = layout % 4;
                double northOffset = -threeQuarterPi + 1.5707963267948966 * northFace;
                double southOffset = -threeQuarterPi + 1.5707963267948966 * southFace;
                double halfPi = 1.5707963267948966;
                int converted = 0;
                int index = 0;
                while (index < count) {
                    // Pairs are interleaved, with longitude at 2*index and latitude at 2*index+1,
                    // both in radians.
                    double lat = coords[index * 2 + 1];
                    // Longitude is taken relative to the central meridian and passed through
                    // PeMath.delta before the quadrant tests split it at 0 and ±pi/2.
                    double lon = PeMath.delta(coords[index * 2 + 0] - centralMeridian);
                    double outX;
                    double outY;
                    polar: {
                        // Points with |lat| up to and including pi/4 are band points, x = R*lon
                        // and y = R*lat. Breaking out of the labeled block skips the cap folding
                        // for them.
                        if (MathUtil.abs(lat) <= 0.7853981633974483) {
                            outX = radius * lon;
                            outY = radius * lat;
                            if (!debug) {
                                break polar;
                            }
                        }
                        // hemisphere is +1 for northern and -1 for southern points. It picks the
                        // column the cap attaches to and flips rotation senses below.
                        double hemisphere = MathUtil.copySign(1.0, lat);
                        double faceOffset = hemisphere > 0.0 ? northOffset : southOffset;
                        int quadrant;
                        double quadrantCenter;
                        // The cap is cut into four longitude quadrants of pi/2, each becoming one
                        // triangle of the square. [0, pi/2] is quadrant 1 centred at pi/4, [-pi/2,
                        // 0) is 3 centred at -pi/4, beyond pi/2 is 2 centred at 3pi/4, and below
                        // -pi/2 is 4 centred at -3pi/4.
                        if (MathUtil.abs(lon) <= 1.5707963267948966) {
                            quadrant = lon < 0.0 ? 3 : 1;
                            quadrantCenter = 0.7853981633974483 * MathUtil.copySign(1.0, lon);
                            if (debug) {
                                quadrant = lon < 0.0 ? 4 : 2;
                                quadrantCenter = threeQuarterPi * MathUtil.copySign(1.0, lon);
                            }
                        } else {
                            quadrant = lon < 0.0 ? 4 : 2;
                            quadrantCenter = threeQuarterPi * MathUtil.copySign(1.0, lon);
                        }
                        // u is the sideways offset inside the triangle. The distance from the
                        // quadrant centre shrinks linearly, by factor 1 at |lat| = pi/4 down to 0
                        // at the pole, so a quadrant's pi/2 of longitude becomes a triangle with a
                        // pi/2 wide base.
                        double u = (lon - quadrantCenter)
                                * ((1.5707963267948966 - MathUtil.abs(lat)) / 0.7853981633974483);
                        // v is the signed distance from the pole. It ranges from -pi/4 to 0 in the
                        // north and from 0 to pi/4 in the south, so the triangle base sits toward
                        // the band.
                        double v = (MathUtil.abs(lat) - 1.5707963267948966) * hemisphere;
                        // This first rotation turns the triangle about the pole by quadrant.
                        // Quadrant 1 stays, 4 turns half a turn, and 2 and 3 turn a quarter turn
                        // in opposite senses, with hemisphere flipping the sense in the south so
                        // the four triangles tile the square.
                        switch (quadrant) {
                            case 1:
                                x = u;
                                y = v;
                                if (!debug) {
                                    break;
                                }
                            case 2:
                                x = -1.0 * v * hemisphere;
                                y = u * hemisphere;
                                if (!debug) {
                                    break;
                                }
                            case 3:
                                x = v * hemisphere;
                                y = -1.0 * u * hemisphere;
                                if (!debug) {
                                    break;
                                }
                            case 4:
                                x = -1.0 * u;
                                y = -1.0 * v;
                                break;
                            default:
                                break;
                        }
                        // This second rotation turns the whole square so the triangle of the
                        // attached column faces the band. Case 2 is the identity, 0 a half turn,
                        // and 1 and 3 quarter turns. Example: layout 8 (north column 2), lon pi/4,
                        // lat 3pi/8 gives quadrant 1, u = 0 and v = -pi/8, and both rotations keep
                        // them.
                        switch (hemisphere > 0.0 ? northFace : southFace) {
                            case 0:
                                u = -1.0 * x;
                                v = -1.0 * y;
                                if (!debug) {
                                    break;
                                }
                            case 1:
                                u = -1.0 * y * hemisphere;
                                v = x * hemisphere;
                                if (!debug) {
                                    break;
                                }
                            case 2:
                                u = x;
                                v = y;
                                if (!debug) {
                                    break;
                                }
                            case 3:
                                u = y * hemisphere;
                                v = -1.0 * x * hemisphere;
                                break;
                            default:
                                break;
                        }
                        // This shift puts the pole at (R*faceOffset, ±R*pi/2). Finishing the
                        // layout 8 example gives (R*pi/4, R*3pi/8), exactly what the band formula
                        // gives, so the attached triangle joins the band without a jump.
                        outX = radius * (u + faceOffset);
                        outY = radius * (v + halfPi * hemisphere);
                    }
                    // Results overwrite the input pair, so a caller that still needs the
                    // geographic values must copy them before the call.
                    coords[index * 2 + 0] = outX;
                    coords[index * 2 + 1] = outY;
                    converted++;
                    index++;
                    if (debug) {
                        break;
                    }
                }
                // This path writes no NaN and counts each visited pair, so the result equals the
                // number of pairs processed.
                return converted;
            }
            double faceOffset;
            double hemisphere;
            // 901 projects everything around the north pole in column 0 (x centre -3pi/4), and 902
            // around the south pole in column 1 (x centre -pi/4). There is no band here, and every
            // latitude goes through the folding.
            if (layout == 901) {
                faceOffset = -threeQuarterPi;
                hemisphere = 1.0;
                if (debug) {
                    faceOffset = -threeQuarterPi + 1.5707963267948966;
                    hemisphere = -1.0;
                }
            } else {
                faceOffset = -threeQuarterPi + 1.5707963267948966;
                hemisphere = -1.0;
            }
            double halfPi = 1.5707963267948966;
            int converted = 0;
            int index = 0;
            while (index < count) {
                double lat = coords[index * 2 + 1];
                // Same relative longitude and quadrant selection as in the capped layouts.
                double lon = PeMath.delta(coords[index * 2 + 0] - centralMeridian);
                int quadrant;
                double quadrantCenter;
                if (MathUtil.abs(lon) <= 1.5707963267948966) {
                    quadrant = lon < 0.0 ? 3 : 1;
                    quadrantCenter = 0.7853981633974483 * MathUtil.copySign(1.0, lon);
                    if (debug) {
                        quadrant = lon < 0.0 ? 4 : 2;
                        quadrantCenter = threeQuarterPi * MathUtil.copySign(1.0, lon);
                    }
                } else {
                    quadrant = lon < 0.0 ? 4 : 2;
                    quadrantCenter = threeQuarterPi * MathUtil.copySign(1.0, lon);
                }
                // Here the scale factor measures the distance from the chosen pole itself, |pi/2*h
                // - lat|. It is 2 at the equator and keeps growing into the other hemisphere, so
                // the square reaches pi/2 from the pole at the equator.
                double u = (lon - quadrantCenter)
                        * (MathUtil.abs(1.5707963267948966 * hemisphere - lat) / 0.7853981633974483);
                double v = lat - 1.5707963267948966 * hemisphere;
                switch (quadrant) {
                    case 1:
                        x = u;
                        y = v;
                        if (!debug) {
                            break;
                        }
                    case 2:
                        x = -1.0 * v * hemisphere;
                        y = u * hemisphere;
                        if (!debug) {
                            break;
                        }
                    case 3:
                        x = v * hemisphere;
                        y = -1.0 * u * hemisphere;
                        if (!debug) {
                            break;
                        }
                    case 4:
                        x = -1.0 * u;
                        y = -1.0 * v;
                        break;
                    default:
                        break;
                }
                // The final rotation is fixed by the hemisphere: the north uses the half turn of
                // face 0 and the south the quarter turn of face 1, matching the column chosen
                // above.
                switch (hemisphere > 0.0 ? 0 : 1) {
                    case 0:
                        u = -1.0 * x;
                        v = -1.0 * y;
                        if (debug) {
                            u = -1.0 * y * hemisphere;
                            v = x * hemisphere;
                        }
                        break;
                    case 1:
                        u = -1.0 * y * hemisphere;
                        v = x * hemisphere;
                        break;
                    default:
                        break;
                }
                // Example for 901 with lon 0 and lat 0 relative to the meridian: quadrant 1 gives
                // u = (0 - pi/4)*2 = -pi/2 and v = -pi/2, and the half turn makes them (pi/2,
                // pi/2). The output is (-R*pi/4, R*pi), the upper-right corner of the 901 envelope
                // in PolarCapHorizon.
                double outX = radius * (u + faceOffset);
                double outY = radius * (v + halfPi * hemisphere);
                coords[index * 2 + 0] = outX;
                coords[index * 2 + 1] = outY;
                converted++;
                index++;
                if (debug) {
                    break;
                }
            }
            return converted;
        }
    }

    /**
     * Reverses ForwardTransform, turning projected x/y back into longitude/latitude in radians in
     * place. A pair it cannot place gets NaN in both slots and is left out of the returned count.
     */
    class InverseTransform implements CoordinateTransform {

        /**
         * Uses the same inputs as the forward transform: the radius in ellipsoid[0], the central
         * meridian in parameters[2] and the option in parameters[15], rounded and clamped the same
         * way.
         */
        public int transform(double[] ellipsoid, double[] parameters, int count, double[] coords, int[] status,
                double[] scales) {
            boolean debug = PeObject.debug;
            double threeQuarterPi = 2.356194490192345;
            double radius = ellipsoid[0];
            double centralMeridian = parameters[2];
            int rawOption = (int) (parameters[15] + 0.001);
            int layout = rawOption < 0 ? 0
                    : rawOption < 16 ? rawOption : rawOption != 901 && rawOption != 902 ? 15 : rawOption;
            int converted;
            // For layouts 0 to 15 the loop returns once index reaches count, so the
            // single-hemisphere code after it serves 901 and 902.
            if (layout < 16) {
                converted = 0;
                int index = 0;
                do {
                    if (index >= count) {
                        return converted;
                    }
                    double x = coords[index * 2 + 0];
                    double y = coords[index * 2 + 1];
                    // Dividing by the radius undoes the R scaling, giving band coordinates in
                    // radians before any unfolding.
                    double lon = x / radius;
                    double lat = y / radius;
                    done: {
                        store: {
                            // A point counts as a cap point only when |y/R| exceeds pi/4 by more
                            // than MathUtil.isEqual's tolerance. Points on the seam itself stay
                            // band points, so both directions agree at |lat| = pi/4.
                            if (MathUtil.abs(lat) > 0.7853981633974483
                                    && !MathUtil.isEqual(MathUtil.abs(lat), 0.7853981633974483)) {
                                double hemisphere = MathUtil.copySign(1.0, lat);
                                // The column comes from the sign of y, north using layout/4 and
                                // south layout%4. Its left edge, right edge and centre follow the
                                // grid starting at -pi.
                                int face = y > 0.0 ? layout / 4 : layout % 4;
                                double faceLeft = -3.141592653589793 + face * 1.5707963267948966;
                                double faceRight = faceLeft + 1.5707963267948966;
                                double faceCenter = faceLeft + 0.7853981633974483;
                                // A point above or below a column without a face lies outside
                                // every square. It skips the unfolding and falls through to the
                                // NaN assignment.
                                if (lon > faceLeft && lon < faceRight || MathUtil.isEqual(lon, faceLeft)
                                        || MathUtil.isEqual(lon, faceRight)) {
                                    // dx and dy locate the point relative to the pole, which the
                                    // forward pass put at the column centre and y = ±pi/2.
                                    double dx = lon - faceCenter;
                                    double dy = lat - 1.5707963267948966 * hemisphere;
                                    double atan2 = Math.atan2(dy, dx);
                                    // delta turns the polar angle back into a longitude direction
                                    // by adding the column's quarter turns. For layout 8 with dx =
                                    // 0 and dy = -pi/8, atan2 = -pi/2, so delta = -pi/2 - pi/4 +
                                    // pi = pi/4, selecting quadrant centre pi/4 with the same
                                    // breakpoints the forward pass used.
                                    double delta = PeMath.delta(atan2 * hemisphere - 0.7853981633974483
                                            + 1.5707963267948966 * face);
                                    double quadrantCenter = delta >= 0.0
                                            ? delta <= 1.5707963267948966 ? 0.7853981633974483 : threeQuarterPi
                                            : delta >= -1.5707963267948966 ? -0.7853981633974483 : -threeQuarterPi;
                                    // wrapped folds the angle into [0, pi/2), and tilt is its
                                    // signed distance from the nearest axis, within ±pi/4. Along
                                    // that axis the pole distance is r*cos(tilt) and across it
                                    // r*sin(tilt); since the forward pass scaled the longitude
                                    // offset by poleDistance/(pi/4), the offset from the quadrant
                                    // centre is tan(tilt)*pi/4.
                                    double wrapped = MathUtil.abs((atan2 % 1.5707963267948966));
                                    double tilt = wrapped <= 0.7853981633974483 ? wrapped
                                            : wrapped - 1.5707963267948966;
                                    // Continuing the example: r = pi/8 and tilt = 0, so lat = pi/2
                                    // - pi/8 = 3pi/8 and lon = pi/4. This recovers the forward
                                    // input before the central meridian is added back.
                                    lat = (1.5707963267948966 - Math.cos(tilt) * Math.sqrt(dx * dx + dy * dy))
                                            * hemisphere;
                                    lon = quadrantCenter
                                            + MathUtil.copySign(Math.tan(tilt) * 0.7853981633974483,
                                                    delta - quadrantCenter);
                                    // At the pole every direction fits, so the longitude is pinned
                                    // to pi - centralMeridian, which becomes pi once the central
                                    // meridian is added back below.
                                    if (!MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966)) {
                                        break store;
                                    }
                                    lon = 3.141592653589793 - centralMeridian;
                                    if (!debug) {
                                        break store;
                                    }
                                }
                                // NaN marks the pair as not convertible. Breaking out of done
                                // skips both the store and the count.
                                coords[index * 2 + 1] = Double.NaN;
                                coords[index * 2 + 0] = Double.NaN;
                                if (!debug) {
                                    break done;
                                }
                            }
                            // A band longitude just past ±pi from rounding is snapped to ±pi;
                            // larger values pass through unchanged to PeMath.delta.
                            if (MathUtil.abs(lon) > 3.141592653589793) {
                                lon = MathUtil.isEqual(MathUtil.abs(lon), 3.141592653589793)
                                        ? MathUtil.copySign(3.141592653589793, lon)
                                        : lon;
                            }
                        }
                        // Band points and unfolded cap points both arrive here. Adding the central
                        // meridian back reverses the subtraction in the forward pass.
                        coords[index * 2 + 1] = lat;
                        coords[index * 2 + 0] = PeMath.delta(lon + centralMeridian);
                        converted++;
                    }
                    // Converted and NaN points both advance here. converted counts only the stored
                    // ones, so it can be less than count.
                    index++;
                } while (!debug);
            }
            // As in the forward pass, 901 unfolds around the north pole in column 0 and 902 around
            // the south pole in column 1.
            double hemisphere = layout == 901 ? 1.0 : -1.0;
            int face = layout == 901 ? 0 : 1;
            double faceCenter = -threeQuarterPi + face * 1.5707963267948966;
            // x/R is accepted within pi minus 2e-07 of the face centre on either side, a band
            // nearly one full turn wide.
            double faceLeft = faceCenter - 3.141592653589793 + 2e-07;
            double faceRight = faceCenter + 3.141592653589793 - 2e-07;
            converted = 0;
            int index = 0;
            while (index < count) {
                double x = coords[index * 2 + 0];
                double y = coords[index * 2 + 1];
                double lon = x / radius;
                double lat = y / radius;
                if (lon > faceLeft && lon < faceRight || MathUtil.isEqual(lon, faceLeft)
                        || MathUtil.isEqual(lon, faceRight)) {
                    // Uses the same pole-relative angle, quadrant centre and tan(tilt)*pi/4
                    // reconstruction as the capped layouts, with hemisphere and face fixed by the
                    // layout.
                    double dx = lon - faceCenter;
                    double dy = lat - 1.5707963267948966 * hemisphere;
                    double atan2 = Math.atan2(dy, dx);
                    double delta = PeMath.delta(atan2 * hemisphere - 0.7853981633974483 + 1.5707963267948966 * face);
                    double quadrantCenter = delta >= 0.0
                            ? delta <= 1.5707963267948966 ? 0.7853981633974483 : threeQuarterPi
                            : delta >= -1.5707963267948966 ? -0.7853981633974483 : -threeQuarterPi;
                    double wrapped = MathUtil.abs((atan2 % 1.5707963267948966));
                    double tilt = wrapped <= 0.7853981633974483 ? wrapped : wrapped - 1.5707963267948966;
                    double outLat = (1.5707963267948966 - Math.cos(tilt) * Math.sqrt(dx * dx + dy * dy))
                            * hemisphere;
                    double outLon = quadrantCenter
                            + MathUtil.copySign(Math.tan(tilt) * 0.7853981633974483, delta - quadrantCenter);
                    // A point at the pole gets its longitude pinned so it comes out as pi after
                    // the central meridian is restored.
                    if (MathUtil.isEqual(MathUtil.abs(outLat), 1.5707963267948966)) {
                        outLon = 3.141592653589793 - centralMeridian;
                        if (debug) {
                            coords[index * 2 + 1] = Double.NaN;
                            coords[index * 2 + 0] = Double.NaN;
                        } else {
                            coords[index * 2 + 1] = outLat;
                            coords[index * 2 + 0] = PeMath.delta(outLon + centralMeridian);
                            converted++;
                        }
                    } else {
                        coords[index * 2 + 1] = outLat;
                        coords[index * 2 + 0] = PeMath.delta(outLon + centralMeridian);
                        converted++;
                    }
                } else {
                    // Points outside the accepted x range get NaN and are not counted.
                    coords[index * 2 + 1] = Double.NaN;
                    coords[index * 2 + 0] = Double.NaN;
                }
                index++;
                if (debug) {
                    break;
                }
            }
            return converted;
        }
    }

    /**
     * Builds outlines in geographic radians. Layouts 0 to 15 get thin rings hugging the ±pi/4
     * seams, and 901/902 get a longitude/latitude envelope of the projected hemisphere.
     */
    class CompositeHorizon implements Horizon {

        @Override
        public PeHorizon[] computeHorizons(double x1, double y1, double x2, double y2, double x3, double y3)
                throws PeProjectionException {
            return null;
        }

        @Override
        public PeHorizon[] computeHorizons(double[] ellipsoid, double[] parameters) throws PeProjectionException {
            boolean debug = PeObject.debug;
            Object placeholder = null;
            double centralMeridian = parameters[2];
            double option = parameters[15];
            double threeHalvesPi = 4.71238898038469;
            double twoPi = 6.283185307179586;
            // The eight vertex lists hold longitude offsets, and countN says how many entries of
            // segmentN are in use. In the single-ring case 1-3 run along the northern seam and 4-6
            // along the southern; sizes 4 and 5 fit the largest counts any case sets.
            double[] segment1 = new double[4];
            double[] segment2 = new double[5];
            double[] segment3 = new double[4];
            double[] segment4 = new double[4];
            double[] segment5 = new double[5];
            double[] segment6 = new double[4];
            double[] segment7 = new double[4];
            double[] segment8 = new double[4];
            int reserved = 0;
            int count1 = 0;
            int count2 = 0;
            int count3 = 0;
            int count4 = 0;
            int count5 = 0;
            int count6 = 0;
            int count7 = 0;
            int count8 = 0;
            // Same rounding and clamping as the transforms, so all classes agree on which layout
            // an option means.
            int rawOption = (int) (option + 0.001);
            int layout = rawOption < 0 ? 0
                    : rawOption < 16 ? rawOption : rawOption != 901 && rawOption != 902 ? 15 : rawOption;
            if (layout != 901 && layout != 902) {
                int northFace = layout / 4;
                int southFace = layout % 4;
                // The outer and inner latitudes sit 2e-07 above and below ±pi/4, so every ring
                // here is a strip 4e-07 tall along a seam rather than an area.
                double northOuterLat = 0.7853983633974483;
                double northInnerLat = 0.7853979633974483;
                double southInnerLat = -0.7853979633974483;
                double southOuterLat = -0.7853983633974483;
                // This is the longitude opposite the central meridian, and the single-ring offsets
                // below are measured from it.
                double antiMeridian = PeMath.delta(PeMath.delta(centralMeridian) + 3.141592653589793);
                PeHorizon[] horizons;
                // these layouts split into two horizons and are handled below
                if (layout != 2 && layout != 3 && layout != 7 && layout != 8 && layout != 12 && layout != 13) {
                    // Each north case lays the northern part of the ring across the three columns
                    // without a face, alternating between the inner and outer lines. Face 1, for
                    // example, covers offsets -pi to pi/2 from the anti-meridian and leaves out
                    // pi/2 to pi, which is column 1.
                    switch (northFace) {
                        case 0:
                            count1 = 4;
                            count2 = 5;
                            count3 = 0;
                            segment1[0] = -2e-07;
                            segment1[1] = -1.5707963267948966;
                            segment1[2] = -3.141592653589793;
                            segment1[3] = -threeHalvesPi;
                            segment2[0] = -threeHalvesPi;
                            segment2[1] = -3.141592653589793;
                            segment2[2] = -1.5707963267948966;
                            segment2[3] = 0.0;
                            segment2[4] = 2e-07;
                            if (!debug) {
                                break;
                            }
                        case 1:
                            count1 = 3;
                            count2 = 4;
                            count3 = 2;
                            segment1[0] = -2e-07;
                            segment1[1] = -1.5707963267948966;
                            segment1[2] = -3.141592653589793;
                            segment2[0] = -3.141592653589793;
                            segment2[1] = -1.5707963267948966;
                            segment2[2] = 0.0;
                            segment2[3] = 1.5707963267948966;
                            segment3[0] = 1.5707963267948966;
                            segment3[1] = 2e-07;
                            if (!debug) {
                                break;
                            }
                        case 2:
                            count1 = 2;
                            count2 = 4;
                            count3 = 3;
                            segment1[0] = -2e-07;
                            segment1[1] = -1.5707963267948966;
                            segment2[0] = -1.5707963267948966;
                            segment2[1] = 0.0;
                            segment2[2] = 1.5707963267948966;
                            segment2[3] = 3.141592653589793;
                            segment3[0] = 3.141592653589793;
                            segment3[1] = 1.5707963267948966;
                            segment3[2] = 2e-07;
                            if (!debug) {
                                break;
                            }
                        case 3:
                            count1 = 0;
                            count2 = 5;
                            count3 = 4;
                            segment2[0] = -2e-07;
                            segment2[1] = 0.0;
                            segment2[2] = 1.5707963267948966;
                            segment2[3] = 3.141592653589793;
                            segment2[4] = threeHalvesPi;
                            segment3[0] = threeHalvesPi;
                            segment3[1] = 3.141592653589793;
                            segment3[2] = 1.5707963267948966;
                            segment3[3] = 2e-07;
                            break;
                        default:
                            break;
                    }
                    // The south cases mirror this on the southern lines. They start at +2e-07 and
                    // end at -2e-07, so the ring passes between hemispheres through a 4e-07 gap at
                    // the anti-meridian.
                    switch (southFace) {
                        case 0:
                            count4 = 0;
                            count5 = 5;
                            count6 = 4;
                            segment5[0] = 2e-07;
                            segment5[1] = 0.0;
                            segment5[2] = -1.5707963267948966;
                            segment5[3] = -3.141592653589793;
                            segment5[4] = -threeHalvesPi;
                            segment6[0] = -threeHalvesPi;
                            segment6[1] = -3.141592653589793;
                            segment6[2] = -1.5707963267948966;
                            segment6[3] = -2e-07;
                            if (!debug) {
                                break;
                            }
                        case 1:
                            count4 = 2;
                            count5 = 4;
                            count6 = 3;
                            segment4[0] = 2e-07;
                            segment4[1] = 1.5707963267948966;
                            segment5[0] = 1.5707963267948966;
                            segment5[1] = 0.0;
                            segment5[2] = -1.5707963267948966;
                            segment5[3] = -3.141592653589793;
                            segment6[0] = -3.141592653589793;
                            segment6[1] = -1.5707963267948966;
                            segment6[2] = -2e-07;
                            if (!debug) {
                                break;
                            }
                        case 2:
                            count4 = 3;
                            count5 = 4;
                            count6 = 2;
                            segment4[0] = 2e-07;
                            segment4[1] = 1.5707963267948966;
                            segment4[2] = 3.141592653589793;
                            segment5[0] = 3.141592653589793;
                            segment5[1] = 1.5707963267948966;
                            segment5[2] = 0.0;
                            segment5[3] = -1.5707963267948966;
                            segment6[0] = -1.5707963267948966;
                            segment6[1] = -2e-07;
                            if (!debug) {
                                break;
                            }
                        case 3:
                            count4 = 4;
                            count5 = 5;
                            count6 = 0;
                            segment4[0] = 2e-07;
                            segment4[1] = 1.5707963267948966;
                            segment4[2] = 3.141592653589793;
                            segment4[3] = threeHalvesPi;
                            segment5[0] = threeHalvesPi;
                            segment5[1] = 3.141592653589793;
                            segment5[2] = 1.5707963267948966;
                            segment5[3] = 0.0;
                            segment5[4] = -2e-07;
                            break;
                        default:
                            break;
                    }
                    double eastWidth;
                    // eastWidth is how far the ring reaches east of the anti-meridian, taken from
                    // segment3 or segment4, whichever has more points. The subtraction plus 2e-07
                    // leaves the far endpoint: segment3 = {3pi/2, pi, pi/2, 2e-07} gives 3pi/2,
                    // and it is 0 when neither reaches east.
                    east: {
                        if (count3 == 0 && count4 == 0) {
                            eastWidth = 0.0;
                            if (!debug) {
                                break east;
                            }
                        }
                        if (count3 > count4) {
                            eastWidth = segment3[0] - segment3[count3 - 1] + 2e-07;
                            if (debug) {
                                eastWidth = segment4[count4 - 1] - segment4[0] + 2e-07;
                            }
                        } else {
                            eastWidth = segment4[count4 - 1] - segment4[0] + 2e-07;
                        }
                    }
                    double westWidth;
                    // westWidth is the westward reach, taken the same way from segment1 or
                    // segment6. Layout 0 uses segment6 = {-3pi/2, -pi, -pi/2, -2e-07}, so
                    // westWidth = -2e-07 + 3pi/2 + 2e-07 = 3pi/2.
                    west: {
                        if (count1 == 0 && count6 == 0) {
                            westWidth = 0.0;
                            if (!debug) {
                                break west;
                            }
                        }
                        if (count1 > count6) {
                            westWidth = segment1[0] - segment1[count1 - 1] + 2e-07;
                            if (debug) {
                                westWidth = segment6[count6 - 1] - segment6[0] + 2e-07;
                            }
                        } else {
                            westWidth = segment6[count6 - 1] - segment6[0] + 2e-07;
                        }
                    }
                    // halfWidth is half the ring's longitude span, and antiMeridian + eastWidth -
                    // halfWidth is its midpoint. The anti-meridian moves one turn east when the
                    // western end of the span would fall below -2pi.
                    double halfWidth = (westWidth + eastWidth) / 2.0;
                    if (antiMeridian + eastWidth - halfWidth < -twoPi + halfWidth) {
                        antiMeridian += twoPi;
                    }
                    double shifted = antiMeridian + eastWidth - halfWidth;
                    int wrapsWest = 0;
                    int wrapsEast = 0;
                    // wrapsWest is set when the copy one turn west still ends east of -2pi
                    // (midpoint + halfWidth > 0), and wrapsEast when the copy one turn east starts
                    // west of 2pi (midpoint < halfWidth).
                    if (shifted - twoPi + halfWidth > -twoPi) {
                        wrapsWest = 1;
                    }
                    if (shifted + twoPi - halfWidth < twoPi) {
                        wrapsEast = 1;
                    }
                    // Encodes the two flags as 1 for east only, 2 for west only, 3 for both and 0
                    // for neither. Layout 0 with antiMeridian = pi gives halfWidth 3pi/4 and
                    // midpoint pi/4; both tests pass, so replicate is 3.
                    int replicate = wrapsWest != 0 && wrapsEast != 0 ? 3
                            : wrapsWest != 0 ? 2 : wrapsEast != 0 ? 1 : 0;
                    horizons = new PeHorizon[1];
                    horizons[0] = new PeHorizon();
                    if (horizons[0] == null) {
                        return horizons;
                    }
                    // numPoints matches the length of the returned array here and in the other
                    // branches: 1 here, 2 for the split layouts and 9 in the nine-piece builders.
                    horizons[0].numPoints = 1;
                    horizons[0].kind = 1;
                    horizons[0].inclusive = 0;
                    horizons[0].replicate = replicate;
                    // One vertex per used segment entry plus a closing copy of the first. Layout 0
                    // gives 4 + 5 + 0 + 0 + 5 + 4 + 1 = 19, and coord interleaves longitude and
                    // latitude.
                    horizons[0].size = count1 + count2 + count3 + count4 + count5 + count6 + 1;
                    horizons[0].coord = new double[horizons[0].size * 2];
                    if (horizons[0].coord != null) {
                        int point = 0;
                        // Segments are appended in order 1 to 6: inner, outer, inner on the north
                        // side, then inner, outer, inner on the south side. Each longitude is
                        // shifted by antiMeridian, and the order is what joins them into one ring.
                        for (int k = 0; k < count1; k++) {
                            horizons[0].coord[point * 2 + 0] = segment1[k] + antiMeridian;
                            horizons[0].coord[point * 2 + 1] = northInnerLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count2; k++) {
                            horizons[0].coord[point * 2 + 0] = segment2[k] + antiMeridian;
                            horizons[0].coord[point * 2 + 1] = northOuterLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count3; k++) {
                            horizons[0].coord[point * 2 + 0] = segment3[k] + antiMeridian;
                            horizons[0].coord[point * 2 + 1] = northInnerLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count4; k++) {
                            horizons[0].coord[point * 2 + 0] = segment4[k] + antiMeridian;
                            horizons[0].coord[point * 2 + 1] = southInnerLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count5; k++) {
                            horizons[0].coord[point * 2 + 0] = segment5[k] + antiMeridian;
                            horizons[0].coord[point * 2 + 1] = southOuterLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count6; k++) {
                            horizons[0].coord[point * 2 + 0] = segment6[k] + antiMeridian;
                            horizons[0].coord[point * 2 + 1] = southInnerLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        // Repeating the first vertex closes the ring and fills the slot reserved
                        // by the +1 in size.
                        horizons[0].coord[point * 2 + 0] = horizons[0].coord[0];
                        horizons[0].coord[point * 2 + 1] = horizons[0].coord[1];
                        if (!debug) {
                            return horizons;
                        }
                    }
                    horizons = null;
                    if (!debug) {
                        return horizons;
                    }
                }
                // The split layouts get two rings, each anchored at one edge of the longitude
                // range: ring one at just beyond -pi, ring two at just beyond +pi. Together they
                // cover the seams outside the two face columns; in layout 2 the north seam is left
                // open over column 0 and the south seam over column 2.
                switch (layout) {
                    case 2:
                        count1 = 2;
                        count2 = 0;
                        count3 = 3;
                        count4 = 3;
                        count5 = 2;
                        count6 = 2;
                        count7 = 4;
                        count8 = 4;
                        segment1[0] = -3.141592753589793;
                        segment1[1] = -3.141592453589793;
                        segment3[0] = -3.141592453589793;
                        segment3[1] = -1.5707963267948966;
                        segment3[2] = 0.0;
                        segment4[0] = 0.0;
                        segment4[1] = -1.5707963267948966;
                        segment4[2] = -3.141592753589793;
                        segment5[0] = 3.141592753589793;
                        segment5[1] = 1.5707963267948966;
                        segment6[0] = 1.5707963267948966;
                        segment6[1] = 3.141592453589793;
                        segment7[0] = 3.141592453589793;
                        segment7[1] = 1.5707963267948966;
                        segment7[2] = 0.0;
                        segment7[3] = -1.5707963267948966;
                        segment8[0] = -1.5707963267948966;
                        segment8[1] = 0.0;
                        segment8[2] = 1.5707963267948966;
                        segment8[3] = 3.141592753589793;
                        if (!debug) {
                            break;
                        }
                    case 3:
                        count1 = 2;
                        count2 = 0;
                        count3 = 4;
                        count4 = 4;
                        count5 = 2;
                        count6 = 0;
                        count7 = 4;
                        count8 = 4;
                        segment1[0] = -3.141592753589793;
                        segment1[1] = -3.141592453589793;
                        segment3[0] = -3.141592453589793;
                        segment3[1] = -1.5707963267948966;
                        segment3[2] = 0.0;
                        segment3[3] = 1.5707963267948966;
                        segment4[0] = 1.5707963267948966;
                        segment4[1] = 0.0;
                        segment4[2] = -1.5707963267948966;
                        segment4[3] = -3.141592753589793;
                        segment5[0] = 3.141592753589793;
                        segment5[1] = 3.141592453589793;
                        segment7[0] = 3.141592453589793;
                        segment7[1] = 1.5707963267948966;
                        segment7[2] = 0.0;
                        segment7[3] = -1.5707963267948966;
                        segment8[0] = -1.5707963267948966;
                        segment8[1] = 0.0;
                        segment8[2] = 1.5707963267948966;
                        segment8[3] = 3.141592753589793;
                        if (!debug) {
                            break;
                        }
                    case 7:
                        count1 = 2;
                        count2 = 2;
                        count3 = 4;
                        count4 = 4;
                        count5 = 2;
                        count6 = 0;
                        count7 = 3;
                        count8 = 3;
                        segment1[0] = -3.141592753589793;
                        segment1[1] = -1.5707963267948966;
                        segment2[0] = -1.5707963267948966;
                        segment2[1] = -3.141592453589793;
                        segment3[0] = -3.141592453589793;
                        segment3[1] = -1.5707963267948966;
                        segment3[2] = 0.0;
                        segment3[3] = 1.5707963267948966;
                        segment4[0] = 1.5707963267948966;
                        segment4[1] = 0.0;
                        segment4[2] = -1.5707963267948966;
                        segment4[3] = -3.141592753589793;
                        segment5[0] = 3.141592753589793;
                        segment5[1] = 3.141592453589793;
                        segment7[0] = 3.141592453589793;
                        segment7[1] = 1.5707963267948966;
                        segment7[2] = 0.0;
                        segment8[0] = 0.0;
                        segment8[1] = 1.5707963267948966;
                        segment8[2] = 3.141592753589793;
                        if (!debug) {
                            break;
                        }
                    case 8:
                        count1 = 3;
                        count2 = 3;
                        count3 = 0;
                        count4 = 2;
                        count5 = 4;
                        count6 = 4;
                        count7 = 2;
                        count8 = 2;
                        segment1[0] = -3.141592753589793;
                        segment1[1] = -1.5707963267948966;
                        segment1[2] = 0.0;
                        segment2[0] = 0.0;
                        segment2[1] = -1.5707963267948966;
                        segment2[2] = -3.141592453589793;
                        segment4[0] = -3.141592453589793;
                        segment4[1] = -3.141592753589793;
                        segment5[0] = 3.141592753589793;
                        segment5[1] = 1.5707963267948966;
                        segment5[2] = 0.0;
                        segment5[3] = -1.5707963267948966;
                        segment6[0] = -1.5707963267948966;
                        segment6[1] = 0.0;
                        segment6[2] = 1.5707963267948966;
                        segment6[3] = 3.141592453589793;
                        segment7[0] = 3.141592453589793;
                        segment7[1] = 1.5707963267948966;
                        segment8[0] = 1.5707963267948966;
                        segment8[1] = 3.141592753589793;
                        if (!debug) {
                            break;
                        }
                    case 12:
                        count1 = 4;
                        count2 = 4;
                        count3 = 0;
                        count4 = 2;
                        count5 = 4;
                        count6 = 4;
                        count7 = 0;
                        count8 = 2;
                        segment1[0] = -3.141592753589793;
                        segment1[1] = -1.5707963267948966;
                        segment1[2] = 0.0;
                        segment1[3] = 1.5707963267948966;
                        segment2[0] = 1.5707963267948966;
                        segment2[1] = 0.0;
                        segment2[2] = -1.5707963267948966;
                        segment2[3] = -3.141592453589793;
                        segment4[0] = -3.141592453589793;
                        segment4[1] = -3.141592753589793;
                        segment5[0] = 3.141592753589793;
                        segment5[1] = 1.5707963267948966;
                        segment5[2] = 0.0;
                        segment5[3] = -1.5707963267948966;
                        segment6[0] = -1.5707963267948966;
                        segment6[1] = 0.0;
                        segment6[2] = 1.5707963267948966;
                        segment6[3] = 3.141592453589793;
                        segment8[0] = 3.141592453589793;
                        segment8[1] = 3.141592753589793;
                        if (!debug) {
                            break;
                        }
                    case 13:
                        count1 = 4;
                        count2 = 4;
                        count3 = 2;
                        count4 = 2;
                        count5 = 3;
                        count6 = 3;
                        count7 = 0;
                        count8 = 2;
                        segment1[0] = -3.141592753589793;
                        segment1[1] = -1.5707963267948966;
                        segment1[2] = 0.0;
                        segment1[3] = 1.5707963267948966;
                        segment2[0] = 1.5707963267948966;
                        segment2[1] = 0.0;
                        segment2[2] = -1.5707963267948966;
                        segment2[3] = -3.141592453589793;
                        segment3[0] = -3.141592453589793;
                        segment3[1] = -1.5707963267948966;
                        segment4[0] = -1.5707963267948966;
                        segment4[1] = -3.141592753589793;
                        segment5[0] = 3.141592753589793;
                        segment5[1] = 1.5707963267948966;
                        segment5[2] = 0.0;
                        segment6[0] = 0.0;
                        segment6[1] = 1.5707963267948966;
                        segment6[2] = 3.141592453589793;
                        segment8[0] = 3.141592453589793;
                        segment8[1] = 3.141592753589793;
                        break;
                    default:
                        break;
                }
                // center is antiMeridian plus pi, reduced by a turn when it reaches pi. Both split
                // rings are offset from it rather than from antiMeridian.
                double center = antiMeridian + 3.141592653589793;
                if (center >= 3.141592653589793) {
                    center -= twoPi;
                }
                int replicate;
                // replicate is 1 when center equals -pi within tolerance, 2 when it equals +pi,
                // and 3 otherwise.
                edge: {
                    if (MathUtil.isEqual(center, -3.141592653589793)) {
                        replicate = 1;
                        if (!debug) {
                            break edge;
                        }
                    }
                    if (MathUtil.isEqual(center, 3.141592653589793)) {
                        replicate = 2;
                        if (debug) {
                            replicate = 3;
                        }
                    } else {
                        replicate = 3;
                    }
                }
                // Ring one uses segments 1-4 and ring two segments 5-8, each with one closing
                // vertex. Layout 2 gives 2 + 0 + 3 + 3 + 1 = 9 and 2 + 2 + 4 + 4 + 1 = 13
                // vertices.
                horizons = new PeHorizon[2];
                if (horizons != null) {
                    horizons[0] = new PeHorizon();
                    horizons[0].numPoints = 2;
                    horizons[0].kind = 1;
                    horizons[0].inclusive = 0;
                    horizons[0].replicate = replicate;
                    horizons[0].size = count1 + count2 + count3 + count4 + 1;
                    horizons[0].coord = new double[horizons[0].size * 2];
                    horizons[1] = new PeHorizon();
                    horizons[1].numPoints = 2;
                    horizons[1].kind = 1;
                    horizons[1].inclusive = 0;
                    horizons[1].replicate = replicate;
                    horizons[1].size = count5 + count6 + count7 + count8 + 1;
                    horizons[1].coord = new double[horizons[1].size * 2];
                    if (horizons[0].coord != null && horizons[1].coord != null) {
                        int point = 0;
                        // Ring one walks the north outer, north inner, south inner and south outer
                        // lines in that order.
                        for (int k = 0; k < count1; k++) {
                            horizons[0].coord[point * 2 + 0] = segment1[k] + center;
                            horizons[0].coord[point * 2 + 1] = northOuterLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count2; k++) {
                            horizons[0].coord[point * 2 + 0] = segment2[k] + center;
                            horizons[0].coord[point * 2 + 1] = northInnerLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count3; k++) {
                            horizons[0].coord[point * 2 + 0] = segment3[k] + center;
                            horizons[0].coord[point * 2 + 1] = southInnerLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count4; k++) {
                            horizons[0].coord[point * 2 + 0] = segment4[k] + center;
                            horizons[0].coord[point * 2 + 1] = southOuterLat;
                            point++;
                            if (debug) {
                                break;
                            }
                        }
                        // Closes ring one on its first vertex before ring two starts filling its
                        // own coord array from index 0.
                        horizons[0].coord[point * 2 + 0] = horizons[0].coord[0];
                        horizons[0].coord[point * 2 + 1] = horizons[0].coord[1];
                        int secondPoint = 0;
                        // Ring two walks the south outer, south inner, north inner and north outer
                        // lines, the reverse hemisphere order of ring one.
                        for (int k = 0; k < count5; k++) {
                            horizons[1].coord[secondPoint * 2 + 0] = segment5[k] + center;
                            horizons[1].coord[secondPoint * 2 + 1] = southOuterLat;
                            secondPoint++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count6; k++) {
                            horizons[1].coord[secondPoint * 2 + 0] = segment6[k] + center;
                            horizons[1].coord[secondPoint * 2 + 1] = southInnerLat;
                            secondPoint++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count7; k++) {
                            horizons[1].coord[secondPoint * 2 + 0] = segment7[k] + center;
                            horizons[1].coord[secondPoint * 2 + 1] = northInnerLat;
                            secondPoint++;
                            if (debug) {
                                break;
                            }
                        }
                        for (int k = 0; k < count8; k++) {
                            horizons[1].coord[secondPoint * 2 + 0] = segment8[k] + center;
                            horizons[1].coord[secondPoint * 2 + 1] = northOuterLat;
                            secondPoint++;
                            if (debug) {
                                break;
                            }
                        }
                        // Closes ring two the same way.
                        horizons[1].coord[secondPoint * 2 + 0] = horizons[1].coord[0];
                        horizons[1].coord[secondPoint * 2 + 1] = horizons[1].coord[1];
                        if (!debug) {
                            return horizons;
                        }
                    }
                    if (horizons[0].coord != null) {
                        horizons[0].coord = null;
                    }
                    if (horizons[1].coord != null) {
                        horizons[1].coord = null;
                    }
                    horizons = null;
                }
                return horizons;
            }
            double maxLat;
            double minLat;
            // 901 keeps latitudes [0, pi/2] and 902 keeps [-pi/2, 0], the hemisphere each layout
            // projects.
            if (layout == 901) {
                maxLat = 1.5707963267948966;
                minLat = 0.0;
                if (debug) {
                    maxLat = 0.0;
                    minLat = -1.5707963267948966;
                }
            } else {
                maxLat = 0.0;
                minLat = -1.5707963267948966;
            }
            // This is a kind-0 entry of two corners, minimum then maximum, with inclusive set.
            // Longitude runs from 2e-07 beyond -2pi to 2e-07 beyond 2pi, so any longitude value in
            // that range passes.
            PeHorizon[] horizons = new PeHorizon[1];
            horizons[0] = new PeHorizon();
            if (horizons[0] != null) {
                horizons[0].numPoints = 1;
                horizons[0].kind = 0;
                horizons[0].inclusive = 1;
                horizons[0].replicate = 0;
                horizons[0].size = 2;
                horizons[0].coord = new double[horizons[0].size * 2];
                if (horizons[0].coord != null) {
                    horizons[0].coord[0] = -twoPi - 2e-07;
                    horizons[0].coord[1] = minLat;
                    horizons[0].coord[2] = twoPi + 2e-07;
                    horizons[0].coord[3] = maxLat;
                    if (!debug) {
                        return horizons;
                    }
                }
                horizons = null;
            }
            return horizons;
        }
    }

    /**
     * Builds outlines in projected units, as multiples of ellipsoid[0], with no false easting or
     * northing. Layouts 0 to 15 get a closed ring around the band and its two face squares, and
     * 901/902 a bounding box of the hemisphere square.
     */
    class PolarCapHorizon implements Horizon {

        @Override
        public PeHorizon[] computeHorizons(double x1, double y1, double x2, double y2, double x3, double y3)
                throws PeProjectionException {
            return null;
        }

        @Override
        public PeHorizon[] computeHorizons(double[] ellipsoid, double[] parameters) throws PeProjectionException {
            boolean debug = PeObject.debug;
            Object placeholder = null;
            double radius = ellipsoid[0];
            int rawOption = (int) (parameters[15] + 0.001);
            int layout = rawOption < 0 ? 0
                    : rawOption < 16 ? rawOption : rawOption != 901 && rawOption != 902 ? 15 : rawOption;
            if (layout != 901 && layout != 902) {
                int northFace = layout / 4;
                int southFace = layout % 4;
                // The ring has 15 vertices: seven along the top, seven along the bottom, and the
                // closing copy of the first.
                PeHorizon[] horizons = new PeHorizon[1];
                if (horizons != null) {
                    horizons[0] = new PeHorizon();
                    horizons[0].numPoints = 1;
                    horizons[0].kind = 1;
                    horizons[0].inclusive = 1;
                    horizons[0].replicate = 0;
                    horizons[0].size = 15;
                    horizons[0].coord = new double[horizons[0].size * 2];
                    if (horizons[0].coord != null) {
                        // The walk starts at the western edge, x = -R*pi, and moves by one column
                        // width, R*pi/2, per step.
                        double lon = radius * -3.141592653589793;
                        int point = 0;
                        int column = 0;
                        // northern edge, rising to the attached north face
                        while (column < 4) {
                            horizons[0].coord[point * 2 + 0] = lon;
                            horizons[0].coord[point * 2 + 1] = radius * 0.7853981633974483;
                            point++;
                            // At the north face column the outline rises to R*3pi/4, crosses the
                            // column and drops back at the next corner. Layout 6 gives the top
                            // vertices (-pi, pi/4), (-pi/2, pi/4), (-pi/2, 3pi/4), (0, 3pi/4), (0,
                            // pi/4), (pi/2, pi/4), (pi, pi/4), all times R.
                            if (northFace == column) {
                                horizons[0].coord[point * 2 + 0] = lon;
                                horizons[0].coord[point * 2 + 1] = radius * 3.0 * 0.7853981633974483;
                                point++;
                                lon += radius * 1.5707963267948966;
                                horizons[0].coord[point * 2 + 0] = lon;
                                horizons[0].coord[point * 2 + 1] = radius * 3.0 * 0.7853981633974483;
                                point++;
                                if (debug) {
                                    lon += radius * 1.5707963267948966;
                                }
                            } else {
                                lon += radius * 1.5707963267948966;
                            }
                            column++;
                            if (debug) {
                                break;
                            }
                        }
                        // This adds the north-east corner; lon now equals R*pi, where the southern
                        // walk begins.
                        horizons[0].coord[point * 2 + 0] = lon;
                        horizons[0].coord[point * 2 + 1] = radius * 0.7853981633974483;
                        point++;
                        // southern edge, walked back westwards
                        int southColumn = 3;
                        while (southColumn >= 0) {
                            horizons[0].coord[point * 2 + 0] = lon;
                            horizons[0].coord[point * 2 + 1] = radius * -0.7853981633974483;
                            point++;
                            // Going west along -R*pi/4, the outline drops to -R*3pi/4 across the
                            // south face column. For layout 6 (south column 2) that is x from
                            // R*pi/2 down to 0.
                            if (southFace == southColumn) {
                                horizons[0].coord[point * 2 + 0] = lon;
                                horizons[0].coord[point * 2 + 1] = radius * 3.0 * -0.7853981633974483;
                                point++;
                                lon -= radius * 1.5707963267948966;
                                horizons[0].coord[point * 2 + 0] = lon;
                                horizons[0].coord[point * 2 + 1] = radius * 3.0 * -0.7853981633974483;
                                point++;
                                if (debug) {
                                    lon -= radius * 1.5707963267948966;
                                }
                            } else {
                                lon -= radius * 1.5707963267948966;
                            }
                            southColumn--;
                            if (debug) {
                                break;
                            }
                        }
                        // This adds the south-west corner at (-R*pi, -R*pi/4), and the next step
                        // closes the ring on the first vertex.
                        horizons[0].coord[point * 2 + 0] = lon;
                        horizons[0].coord[point * 2 + 1] = radius * -0.7853981633974483;
                        point++;
                        horizons[0].coord[point * 2 + 0] = horizons[0].coord[0];
                        horizons[0].coord[point * 2 + 1] = horizons[0].coord[1];
                        point++;
                        if (!debug) {
                            return horizons;
                        }
                    }
                    horizons = null;
                }
                return horizons;
            }
            double minX;
            double minY;
            double maxX;
            double maxY;
            envelope: {
                // For 901 the box is x from -5pi/4 R to -pi/4 R and y from 0 to pi R, a square of
                // side pi R around the north pole position (-3pi/4 R, pi/2 R) used by the forward
                // transform. 902 uses the same size around (-pi/4 R, -pi/2 R).
                if (layout == 901) {
                    minX = radius * -3.9269908169872414;
                    minY = 0.0;
                    maxX = radius * -0.7853981633974483;
                    maxY = radius * 3.141592653589793;
                    if (!debug) {
                        break envelope;
                    }
                }
                minX = radius * -2.356194490192345;
                minY = radius * -3.141592653589793;
                maxX = radius * 0.7853981633974483;
                maxY = 0.0;
            }
            // The box is stored as a kind-0 entry with two corners, minimum then maximum, and
            // inclusive set.
            PeHorizon[] horizons = new PeHorizon[1];
            horizons[0] = new PeHorizon();
            if (horizons[0] != null) {
                horizons[0].numPoints = 1;
                horizons[0].kind = 0;
                horizons[0].inclusive = 1;
                horizons[0].replicate = 0;
                horizons[0].size = 2;
                horizons[0].coord = new double[horizons[0].size * 2];
                if (horizons[0].coord != null) {
                    horizons[0].coord[0] = minX;
                    horizons[0].coord[1] = minY;
                    horizons[0].coord[2] = maxX;
                    horizons[0].coord[3] = maxY;
                    if (!debug) {
                        return horizons;
                    }
                }
                horizons = null;
            }
            return horizons;
        }
    }

    /**
     * Splits the projected plane into nine closed pieces: the band rectangle and four triangles in
     * each face square, all meeting at the pole. Coordinates are scaled by the radius and shifted
     * by the false easting in parameters[0] and the false northing in parameters[1].
     */
    class CubeFaceHorizon implements Horizon {

        @Override
        public PeHorizon[] computeHorizons(double x1, double y1, double x2, double y2, double x3, double y3)
                throws PeProjectionException {
            return null;
        }

        @Override
        public PeHorizon[] computeHorizons(double[] ellipsoid, double[] parameters) throws PeProjectionException {
            boolean debug = PeObject.debug;
            PeHorizon[] peHorizon = null;
            double radius = ellipsoid[0];
            double centralMeridian = parameters[2];
            double option = parameters[15];
            double falseEasting = parameters[0];
            double falseNorthing = parameters[1];
            int rawOption = (int) (option + 0.001);
            // This clamp has no 901/902 case, so those options become 15.
            int layout = rawOption < 0 ? 0 : rawOption > 15 ? 15 : rawOption;
            int northFace = layout / 4;
            int southFace = layout % 4;
            // Pieces are built only for layout 1 (north column 0, south column 1) with a central
            // meridian that PeMath.delta reduces to zero within MathUtil.isZero's tolerance. Any
            // other input returns the null peHorizon.
            if (layout == 1 && MathUtil.isZero(PeMath.delta(centralMeridian))) {
                double northLeft = radius * (-3.141592653589793 + northFace * 1.5707963267948966);
                double northTop = radius * 0.7853981633974483;
                double southLeft = radius * (-3.141592653589793 + southFace * 1.5707963267948966);
                double southBottom = radius * -0.7853981633974483;
                // The apexes are the pole positions: north at column 0's centre (-3pi/4 R, pi/2 R)
                // and south at column 1's centre (-pi/4 R, -pi/2 R).
                double northApexX = northLeft + radius * 0.7853981633974483;
                double northApexY = radius * 1.5707963267948966;
                double southApexX = southLeft + radius * 0.7853981633974483;
                double southApexY = radius * -1.5707963267948966;
                double scaledQuarterPi = radius * 0.7853981633974483;
                double scaledHalfPi = radius * 1.5707963267948966;
                double scaledThreeQuarterPi = radius * 3.0 * 0.7853981633974483;
                double scaledPi = radius * 3.141592653589793;
                if (!debug) {
                    PeHorizon[] horizons = new PeHorizon[9];
                    if (horizons != null) {
                        int failed = 0;
                        int index = 0;
                        // All nine pieces share numPoints 9, kind 1 and inclusive 1. The band
                        // rectangle needs five vertices including the closing one, and each
                        // triangle needs four.
                        while (index < 9) {
                            horizons[index] = new PeHorizon();
                            horizons[index].numPoints = 9;
                            horizons[index].kind = 1;
                            horizons[index].inclusive = 1;
                            horizons[index].replicate = 0;
                            horizons[index].size = index > 0 ? 4 : 5;
                            horizons[index].coord = new double[horizons[index].size * 2];
                            if (horizons[index].coord == null) {
                                failed = 1;
                                if (!debug) {
                                    break;
                                }
                            }
                            index++;
                            if (debug) {
                                break;
                            }
                        }
                        if (failed == 0) {
                            // The band rectangle runs x from -R*pi to R*pi and y from -R*pi/4 to
                            // R*pi/4, with every vertex shifted by the false offsets.
                            horizons[0].coord[0] = -scaledPi + falseEasting;
                            horizons[0].coord[1] = -scaledQuarterPi + falseNorthing;
                            horizons[0].coord[2] = -scaledPi + falseEasting;
                            horizons[0].coord[3] = scaledQuarterPi + falseNorthing;
                            horizons[0].coord[4] = scaledPi + falseEasting;
                            horizons[0].coord[5] = scaledQuarterPi + falseNorthing;
                            horizons[0].coord[6] = scaledPi + falseEasting;
                            horizons[0].coord[7] = -scaledQuarterPi + falseNorthing;
                            horizons[0].coord[8] = horizons[0].coord[0];
                            horizons[0].coord[9] = horizons[0].coord[1];
                            // Triangles 1 to 4 split the north square (x from -R*pi to -R*pi/2, y
                            // from R*pi/4 to R*3pi/4) along its diagonals. They take its bottom,
                            // right, top and left edges in turn, each joined to the north apex.
                            horizons[1].coord[0] = -scaledHalfPi + falseEasting;
                            horizons[1].coord[1] = scaledQuarterPi + falseNorthing;
                            horizons[1].coord[2] = -scaledPi + falseEasting;
                            horizons[1].coord[3] = scaledQuarterPi + falseNorthing;
                            horizons[1].coord[4] = northApexX + falseEasting;
                            horizons[1].coord[5] = northApexY + falseNorthing;
                            horizons[1].coord[6] = horizons[1].coord[0];
                            horizons[1].coord[7] = horizons[1].coord[1];
                            horizons[2].coord[0] = -scaledHalfPi + falseEasting;
                            horizons[2].coord[1] = scaledThreeQuarterPi + falseNorthing;
                            horizons[2].coord[2] = -scaledHalfPi + falseEasting;
                            horizons[2].coord[3] = scaledQuarterPi + falseNorthing;
                            horizons[2].coord[4] = northApexX + falseEasting;
                            horizons[2].coord[5] = northApexY + falseNorthing;
                            horizons[2].coord[6] = horizons[2].coord[0];
                            horizons[2].coord[7] = horizons[2].coord[1];
                            horizons[3].coord[0] = -scaledPi + falseEasting;
                            horizons[3].coord[1] = scaledThreeQuarterPi + falseNorthing;
                            horizons[3].coord[2] = -scaledHalfPi + falseEasting;
                            horizons[3].coord[3] = scaledThreeQuarterPi + falseNorthing;
                            horizons[3].coord[4] = northApexX + falseEasting;
                            horizons[3].coord[5] = northApexY + falseNorthing;
                            horizons[3].coord[6] = horizons[3].coord[0];
                            horizons[3].coord[7] = horizons[3].coord[1];
                            horizons[4].coord[0] = -scaledPi + falseEasting;
                            horizons[4].coord[1] = scaledQuarterPi + falseNorthing;
                            horizons[4].coord[2] = -scaledPi + falseEasting;
                            horizons[4].coord[3] = scaledThreeQuarterPi + falseNorthing;
                            horizons[4].coord[4] = northApexX + falseEasting;
                            horizons[4].coord[5] = northApexY + falseNorthing;
                            horizons[4].coord[6] = horizons[4].coord[0];
                            horizons[4].coord[7] = horizons[4].coord[1];
                            // Triangles 5 to 8 split the south square (x from -R*pi/2 to 0, y from
                            // -R*3pi/4 to -R*pi/4) the same way. They take its left, top, right
                            // and bottom edges in turn, each joined to the south apex.
                            horizons[5].coord[0] = -scaledHalfPi + falseEasting;
                            horizons[5].coord[1] = -scaledThreeQuarterPi + falseNorthing;
                            horizons[5].coord[2] = -scaledHalfPi + falseEasting;
                            horizons[5].coord[3] = -scaledQuarterPi + falseNorthing;
                            horizons[5].coord[4] = southApexX + falseEasting;
                            horizons[5].coord[5] = southApexY + falseNorthing;
                            horizons[5].coord[6] = horizons[5].coord[0];
                            horizons[5].coord[7] = horizons[5].coord[1];
                            horizons[6].coord[0] = -scaledHalfPi + falseEasting;
                            horizons[6].coord[1] = -scaledQuarterPi + falseNorthing;
                            horizons[6].coord[2] = 0.0 + falseEasting;
                            horizons[6].coord[3] = -scaledQuarterPi + falseNorthing;
                            horizons[6].coord[4] = southApexX + falseEasting;
                            horizons[6].coord[5] = southApexY + falseNorthing;
                            horizons[6].coord[6] = horizons[6].coord[0];
                            horizons[6].coord[7] = horizons[6].coord[1];
                            horizons[7].coord[0] = 0.0 + falseEasting;
                            horizons[7].coord[1] = -scaledQuarterPi + falseNorthing;
                            horizons[7].coord[2] = 0.0 + falseEasting;
                            horizons[7].coord[3] = -scaledThreeQuarterPi + falseNorthing;
                            horizons[7].coord[4] = southApexX + falseEasting;
                            horizons[7].coord[5] = southApexY + falseNorthing;
                            horizons[7].coord[6] = horizons[7].coord[0];
                            horizons[7].coord[7] = horizons[7].coord[1];
                            horizons[8].coord[0] = 0.0 + falseEasting;
                            horizons[8].coord[1] = -scaledThreeQuarterPi + falseNorthing;
                            horizons[8].coord[2] = -scaledHalfPi + falseEasting;
                            horizons[8].coord[3] = -scaledThreeQuarterPi + falseNorthing;
                            horizons[8].coord[4] = southApexX + falseEasting;
                            horizons[8].coord[5] = southApexY + falseNorthing;
                            horizons[8].coord[6] = horizons[8].coord[0];
                            horizons[8].coord[7] = horizons[8].coord[1];
                            if (!debug) {
                                return horizons;
                            }
                        }
                        int released = 0;
                        while (released < 9) {
                            horizons[released].coord = null;
                            released++;
                            if (debug) {
                                break;
                            }
                        }
                        return null;
                    }
                    return horizons;
                }
            }
            return peHorizon;
        }
    }

    /**
     * Uses the same gate as the cube-face builder. Its nine pieces are rectangles in geographic
     * radians, with no radius or false offsets: the band between ±pi/4, then for each cap one box
     * per pi/2 column between the seam and the pole.
     */
    class OctahedralHorizon implements Horizon {

        @Override
        public PeHorizon[] computeHorizons(double x1, double y1, double x2, double y2, double x3, double y3)
                throws PeProjectionException {
            return null;
        }

        @Override
        public PeHorizon[] computeHorizons(double[] ellipsoid, double[] parameters) throws PeProjectionException {
            boolean debug = PeObject.debug;
            PeHorizon[] peHorizon = null;
            double radius = ellipsoid[0];
            double centralMeridian = parameters[2];
            double option = parameters[15];
            double falseEasting = parameters[0];
            double falseNorthing = parameters[1];
            int rawOption = (int) (option + 0.001);
            int layout = rawOption < 0 ? 0 : rawOption > 15 ? 15 : rawOption;
            int northFace = layout / 4;
            int southFace = layout % 4;
            if (layout == 1 && MathUtil.isZero(PeMath.delta(centralMeridian))) {
                double northLeft = radius * (-3.141592653589793 + northFace * 1.5707963267948966);
                double northTop = radius * 0.7853981633974483;
                double southLeft = radius * (-3.141592653589793 + southFace * 1.5707963267948966);
                double southBottom = radius * -0.7853981633974483;
                double northApexX = northLeft + radius * 0.7853981633974483;
                double northApexY = radius * 1.5707963267948966;
                double southApexX = southLeft + radius * 0.7853981633974483;
                double southApexY = radius * -1.5707963267948966;
                double scaledQuarterPi = radius * 0.7853981633974483;
                double scaledHalfPi = radius * 1.5707963267948966;
                double scaledThreeQuarterPi = radius * 3.0 * 0.7853981633974483;
                double scaledPi = radius * 3.141592653589793;
                if (!debug) {
                    PeHorizon[] horizons = new PeHorizon[9];
                    if (horizons != null) {
                        int failed = 0;
                        int index = 0;
                        while (index < 9) {
                            horizons[index] = new PeHorizon();
                            horizons[index].numPoints = 9;
                            horizons[index].kind = 1;
                            horizons[index].inclusive = 1;
                            horizons[index].replicate = 0;
                            // Every piece here is a four-corner box, so all nine reserve five
                            // vertices including the closing one.
                            horizons[index].size = 5;
                            horizons[index].coord = new double[horizons[index].size * 2];
                            if (horizons[index].coord == null) {
                                failed = 1;
                                if (!debug) {
                                    break;
                                }
                            }
                            index++;
                            if (debug) {
                                break;
                            }
                        }
                        if (failed == 0) {
                            // The band rectangle spans the full longitude range from -pi to pi,
                            // and it alone gets replicate 3.
                            horizons[0].coord[0] = -3.141592653589793;
                            horizons[0].coord[1] = -0.7853981633974483;
                            horizons[0].coord[2] = -3.141592653589793;
                            horizons[0].coord[3] = 0.7853981633974483;
                            horizons[0].coord[4] = 3.141592653589793;
                            horizons[0].coord[5] = 0.7853981633974483;
                            horizons[0].coord[6] = 3.141592653589793;
                            horizons[0].coord[7] = -0.7853981633974483;
                            horizons[0].coord[8] = horizons[0].coord[0];
                            horizons[0].coord[9] = horizons[0].coord[1];
                            horizons[0].replicate = 3;
                            // The north boxes follow in column order 0 to 3, each from latitude
                            // pi/4 to pi/2. The two western boxes get replicate 1 and the two
                            // eastern ones 2, and every ring in this builder runs clockwise with x
                            // east and y north.
                            horizons[1].coord[0] = -1.5707963267948966;
                            horizons[1].coord[1] = 0.7853981633974483;
                            horizons[1].coord[2] = -3.141592653589793;
                            horizons[1].coord[3] = 0.7853981633974483;
                            horizons[1].coord[4] = -3.141592653589793;
                            horizons[1].coord[5] = 1.5707963267948966;
                            horizons[1].coord[6] = -1.5707963267948966;
                            horizons[1].coord[7] = 1.5707963267948966;
                            horizons[1].coord[8] = horizons[1].coord[0];
                            horizons[1].coord[9] = horizons[1].coord[1];
                            horizons[1].replicate = 1;
                            horizons[2].coord[0] = 0.0;
                            horizons[2].coord[1] = 0.7853981633974483;
                            horizons[2].coord[2] = -1.5707963267948966;
                            horizons[2].coord[3] = 0.7853981633974483;
                            horizons[2].coord[4] = -1.5707963267948966;
                            horizons[2].coord[5] = 1.5707963267948966;
                            horizons[2].coord[6] = 0.0;
                            horizons[2].coord[7] = 1.5707963267948966;
                            horizons[2].coord[8] = horizons[2].coord[0];
                            horizons[2].coord[9] = horizons[2].coord[1];
                            horizons[2].replicate = 1;
                            horizons[3].coord[0] = 1.5707963267948966;
                            horizons[3].coord[1] = 0.7853981633974483;
                            horizons[3].coord[2] = 0.0;
                            horizons[3].coord[3] = 0.7853981633974483;
                            horizons[3].coord[4] = 0.0;
                            horizons[3].coord[5] = 1.5707963267948966;
                            horizons[3].coord[6] = 1.5707963267948966;
                            horizons[3].coord[7] = 1.5707963267948966;
                            horizons[3].coord[8] = horizons[3].coord[0];
                            horizons[3].coord[9] = horizons[3].coord[1];
                            horizons[3].replicate = 2;
                            horizons[4].coord[0] = 3.141592653589793;
                            horizons[4].coord[1] = 0.7853981633974483;
                            horizons[4].coord[2] = 1.5707963267948966;
                            horizons[4].coord[3] = 0.7853981633974483;
                            horizons[4].coord[4] = 1.5707963267948966;
                            horizons[4].coord[5] = 1.5707963267948966;
                            horizons[4].coord[6] = 3.141592653589793;
                            horizons[4].coord[7] = 1.5707963267948966;
                            horizons[4].coord[8] = horizons[4].coord[0];
                            horizons[4].coord[9] = horizons[4].coord[1];
                            horizons[4].replicate = 2;
                            // The south boxes repeat the columns from -pi/4 down to -pi/2, again
                            // with replicate 1 for the western pair and 2 for the eastern pair.
                            horizons[5].coord[0] = -3.141592653589793;
                            horizons[5].coord[1] = -0.7853981633974483;
                            horizons[5].coord[2] = -1.5707963267948966;
                            horizons[5].coord[3] = -0.7853981633974483;
                            horizons[5].coord[4] = -1.5707963267948966;
                            horizons[5].coord[5] = -1.5707963267948966;
                            horizons[5].coord[6] = -3.141592653589793;
                            horizons[5].coord[7] = -1.5707963267948966;
                            horizons[5].coord[8] = horizons[5].coord[0];
                            horizons[5].coord[9] = horizons[5].coord[1];
                            horizons[5].replicate = 1;
                            horizons[6].coord[0] = -1.5707963267948966;
                            horizons[6].coord[1] = -0.7853981633974483;
                            horizons[6].coord[2] = 0.0;
                            horizons[6].coord[3] = -0.7853981633974483;
                            horizons[6].coord[4] = 0.0;
                            horizons[6].coord[5] = -1.5707963267948966;
                            horizons[6].coord[6] = -1.5707963267948966;
                            horizons[6].coord[7] = -1.5707963267948966;
                            horizons[6].coord[8] = horizons[6].coord[0];
                            horizons[6].coord[9] = horizons[6].coord[1];
                            horizons[6].replicate = 1;
                            horizons[7].coord[0] = 0.0;
                            horizons[7].coord[1] = -0.7853981633974483;
                            horizons[7].coord[2] = 1.5707963267948966;
                            horizons[7].coord[3] = -0.7853981633974483;
                            horizons[7].coord[4] = 1.5707963267948966;
                            horizons[7].coord[5] = -1.5707963267948966;
                            horizons[7].coord[6] = 0.0;
                            horizons[7].coord[7] = -1.5707963267948966;
                            horizons[7].coord[8] = horizons[7].coord[0];
                            horizons[7].coord[9] = horizons[7].coord[1];
                            horizons[7].replicate = 2;
                            horizons[8].coord[0] = 1.5707963267948966;
                            horizons[8].coord[1] = -0.7853981633974483;
                            horizons[8].coord[2] = 3.141592653589793;
                            horizons[8].coord[3] = -0.7853981633974483;
                            horizons[8].coord[4] = 3.141592653589793;
                            horizons[8].coord[5] = -1.5707963267948966;
                            horizons[8].coord[6] = 1.5707963267948966;
                            horizons[8].coord[7] = -1.5707963267948966;
                            horizons[8].coord[8] = horizons[8].coord[0];
                            horizons[8].coord[9] = horizons[8].coord[1];
                            horizons[8].replicate = 2;
                            if (!debug) {
                                return horizons;
                            }
                        }
                        int released = 0;
                        while (released < 9) {
                            horizons[released].coord = null;
                            released++;
                            if (debug) {
                                break;
                            }
                        }
                        return null;
                    }
                    return horizons;
                }
            }
            return peHorizon;
        }
    }
}
