/*
 * Builds boundary rings and forward and inverse point transforms for a layout that unfolds the
 * sphere into a flat net of triangular pieces, with parameters[15] choosing either the whole net
 * (0) or one face code (1–20, 106, 206, 117, 217). ClippedHorizonGenerator traces face boundaries
 * as sampled geodesics in longitude/latitude radians. RotatedHorizonGenerator copies those rings
 * and pushes every point through NearestVertexRotator with the face forced, while
 * OutlineHorizonGenerator builds the same boundaries directly from flat-net vertices.
 * NearestVertexRotator picks the nearest of 20 points in vertexCoords, rotates by that face's
 * eulerAngles and places the result with angleOffsets and pointOffsets; TriangleMapper reverses
 * that path, undoing the same tables in the opposite order. TriangleGridGenerator produces
 * geodesic rings and narrow edge bands, and every class reads spheroid[0] as the radius.
 */
package com.esri.sde.sdk.pe;

/**
 * Holds the shared lookup tables for the inner generators and transforms; no instance fields
 * exist, so the outer instance only serves to construct inner objects.
 */
final class HorizonFactory5
{
  /**
   * Each factory creates a fresh outer instance because the inner classes are non-static; callers
   * can discard the result after one use since no state survives between calls.
   */
  static CoordinateTransform createTriangleMapper()
  {
    return new HorizonFactory5().new TriangleMapper();
  }

  static CoordinateTransform createNearestVertexRotator()
  {
    return new HorizonFactory5().new NearestVertexRotator();
  }

  static Horizon createTriangleGridGenerator()
  {
    return new HorizonFactory5().new TriangleGridGenerator();
  }

  static Horizon createOutlineHorizonGenerator()
  {
    return new HorizonFactory5().new OutlineHorizonGenerator();
  }

  static Horizon createRotatedHorizonGenerator()
  {
    return new HorizonFactory5().new RotatedHorizonGenerator();
  }

  static Horizon createClippedHorizonGenerator()
  {
    return new HorizonFactory5().new ClippedHorizonGenerator();
  }

  /**
   * Rotation angle in radians for each flat-net piece, indexed 0–23 by the piece number
   * NearestVertexRotator settles on (faces 1–20 plus split pieces 21–23). The rotator turns the
   * face-local point by this angle; TriangleMapper turns by its negative to get back.
   */
  static double[] angleOffsets = {
    0.0, -1.0471975511965979, 0.0, 1.0471975511965979, 0.0, 0.0, 0.0, 3.141592653589793, 0.0, 3.141592653589793, 0.0, 3.141592653589793, 0.0, 3.141592653589793, 0.0, 3.141592653589793, -2.0943951023931957, 3.141592653589793, 3.141592653589793, 3.141592653589793, 2.0943951023931957, 1.0471975511965979, -2.0943951023931957, 0.0
  };
  /**
   * Position of each piece in the flat net, in units of radius. The rotator adds pointOffsets
   * times radius after rotating; TriangleMapper divides by radius first and then subtracts these
   * values, so both must index the same row for a piece.
   */
  static double[][] pointOffsets = {
    { 0.0, 0.0 }, { -1.3839358972426132, 1.1186220679398926 },
    { -0.8303615383455679, 0.7990157628142089 }, { -0.2767871794485226, 1.1186220679398926 },
    { 1.3839358972426132, 0.7990157628142089 }, { 2.4910846150367036, 0.7990157628142089 },
    { 3.044658973933749, -0.15980315256284178 }, { -1.9375102561396584, 0.15980315256284178 },
    { -1.3839358972426132, -0.15980315256284178 }, { -0.8303615383455679, 0.15980315256284178 },
    { -0.2767871794485226, -0.15980315256284178 }, { 0.2767871794485226, 0.15980315256284178 },
    { 0.8303615383455679, -0.15980315256284178 }, { 1.3839358972426132, 0.15980315256284178 },
    { 1.9375102561396584, -0.15980315256284178 }, { 2.4910846150367036, 0.15980315256284178 },
    { -1.9375102561396584, -1.1186220679398926 }, { -1.3839358972426132, -0.7990157628142089 },
    { -0.2767871794485226, -0.7990157628142089 }, { 0.8303615383455679, -0.7990157628142089 },
    { 1.3839358972426132, -1.1186220679398926 }, { -2.4910846150367036, -0.7990157628142089 },
    { -0.8303615383455679, -1.1186220679398926 }, { -2.4910846150367036, -0.15980315256284178 }
  };
  /**
   * Longitude/latitude pairs in radians; NearestVertexRotator measures geodesic distance from each
   * input point to rows 1–20 and uses the nearest row number as the face, so row 0 is never chosen
   * by that search.
   */
  static double[][] vertexCoords = {
    { 0.0, 0.0 }, { 0.5064955821866585, -0.2309616470581348 },
    { 0.4019881984816286, 0.4917154256877437 }, { -0.4506039126914772, 0.6001915946468012 },
    { -0.7334295185659687, -0.07906611869194431 }, { -0.187669330297767, -0.6059293230963856 },
    { 1.794075293757429, -1.054751254964798 }, { 1.252716448838791, -0.4273705207445582 },
    { 1.678146879941444, 0.1727453257194 }, { 1.248397413390763, 0.803582647298159 },
    { 2.536944995020629, 1.307747883944323 }, { -1.347517359832363, 1.054751254964799 },
    { -1.888876204751, 0.4273705207445587 }, { -1.463445773648349, -0.1727453257194 },
    { -1.89319524019903, -0.8035826472981589 }, { -0.6046476585691638, -1.307747883944323 },
    { 2.690988740898316, -0.6001915946468012 }, { 2.408163135023824, 0.07906611869194431 },
    { 2.953923323292026, 0.6059293230963855 }, { -2.635097071403135, 0.230961647058135 },
    { -2.739604455108165, -0.4917154256877436 }
  };
  /**
   * Three rotation angles per face, indexed like vertexCoords. The rotator adds [0] to longitude,
   * turns the Cartesian point about the x axis by [1], then adds [2] to the new longitude;
   * TriangleMapper subtracts [2], turns by -[1] and subtracts [0], the exact reverse order.
   */
  static double[][] eulerAngles = {
    { 0.0, 0.0, 0.0 }, { -2.077291908981555, 1.801757973853031, -1.185576034523458 },
    { -1.972784525276525, 1.079080901107153, -2.247311285091269 },
    { -1.120192414103419, 0.9706047321480954, 2.524864469470249 },
    { -0.8373668082289278, 1.649862445486841, 1.399909904577838 },
    { -1.38312699649713, 2.176725649891282, 0.1586296528331375 },
    { 2.91831368662726, 2.625547581759695, -1.827411210233713 },
    { -2.823512775633688, 1.998166847539455, 1.703075751850868 },
    { 3.034242100443246, 1.398051001075497, -1.495912500396974 },
    { -2.819193740185659, 0.7672136794967376, 1.43116806199316 },
    { 2.175443985364061, 0.2630484428505735, -0.5228462357039394 },
    { -0.2232789669625335, 0.516045071830098, -1.314181443356081 },
    { 0.3180798779561054, 1.143425806050338, 1.438516901738925 },
    { -0.1073505531465477, 1.743541652514296, -1.645680153192819 },
    { 0.3223989134041336, 2.374378974093055, 1.710424591596633 },
    { -0.9661486682257328, 2.87854421073922, -2.618746417885854 },
    { 2.021400239486374, 2.170987921441698, 0.6167281841195429 },
    { 2.304225845360865, 1.491730208102952, 1.741682749011956 },
    { 1.758465657092664, 0.9648670036985111, 2.982963000756656 },
    { 1.064300744608238, 1.339834679736762, -1.956016619066336 },
    { 1.168808128313268, 2.06251175248264, -0.8942813684985254 }
  };

  /**
   * Turns face codes into closed longitude/latitude rings in radians by sampling geodesics between
   * rows of its local vertexCoord table; codes whose face crosses the antimeridian or contains a
   * pole give two rings, one per side.
   */
  class ClippedHorizonGenerator
    implements Horizon
  {
    /**
     * Six-double overload; it builds nothing and returns null.
     */
    public PeHorizon[] computeHorizons(double flip, double reverse, double fa, double fb, double ignored1, double ignored2)
      throws PeProjectionException
    {
      return null;
    }

    /**
     * Returns one PeHorizon per ring, in the order of the zones list for option 0 or for the
     * single chosen code otherwise; RotatedHorizonGenerator relies on that count and order.
     */
    public PeHorizon[] computeHorizons(double[] spheroid, double[] parameters)
      throws PeProjectionException
    {
      double radius = spheroid[0];
      // Degrees per radian, so distance / radius * scale is an edge's length in degrees.
      double scale = 57.29577951308232;
      // Scratch buffer for one ring at a time, up to 900 points; each ring is copied into its own
      // array before the next ring reuses the buffer.
      double[] tempCoords = new double[1800];
      // Passed into geodesic_distance as the initial value of the out-array and overwritten by
      // each call.
      double distance = 0.0;
      int patternIndex = 0;
      int patternKind = 0;
      int plainKind = 0;
      int datelineKind = 1;
      int poleKind = 2;
      int zoneOffset = 0;
      // Rows 14–19 have longitude π and rows 20 and 21 have latitude ±π/2; pattern entries index
      // this table, and a negative entry means the same row but placed at longitude -π.
      double[][] vertexCoord = {
        { 2.408163135023824, 0.07906611869194431 }, { -0.09154933611831, 0.04015796681551356 },
        { 0.6374205915920295, -0.8744658343327059 }, { 1.015043447221943, 0.1823405689792388 },
        { 0.1838913627782051, 1.129228026040331 }, { -1.17168013348672, 0.413955888742599 },
        { -1.007054978400728, -0.6824237375297829 }, { -2.957701290811588, -1.129228026040331 },
        { 1.969912520103073, -0.4139558887425988 }, { 2.134537675189065, 0.6824237375297829 },
        { -2.504172061997763, 0.8744658343327061 }, { -2.126549206367851, -0.1823405689792385 },
        { 3.050043317471483, -0.04015796681551367 }, { 2.363005911721598, -0.8754529085432856 },
        { 3.141592653589793, -1.122184401755338 }, { 3.141592653589793, -0.6358628385013074 },
        { 3.141592653589793, 0.9824080928728772 }, { 3.141592653589793, 0.127571313122641 },
        { 3.141592653589793, -0.056962465614681844 }, { 3.141592653589793, -1.282554680535921 },
        { 0.0, 1.5707963267948966 }, { 0.0, -1.5707963267948966 }
      };
      // Face codes in output order when option is 0; for any other option only entry 0 is read,
      // after being overwritten with the option. RotatedHorizonGenerator walks an identical list,
      // so reordering one without the other mismatches rings and codes.
      int[] zones = {
        1, 2, 3, 4, 5, 106, 7, 8, 9, 11,
        12, 13, 14, 117, 217, 206, 16, 18, 19, 20,
        10, 15 };
      // Each row is a point count n followed by n vertex rows forming a closed path whose first
      // and last entries match; 99 pads unused slots and is never read. Rows with n = 4 are
      // triangles and the row with n = 5 is a quadrilateral.
      int[][] plainPatterns = { { 4, 2, 1, 3, 2, 99 }, { 4, 1, 4, 3, 1, 99 }, { 4, 1, 5, 4, 1, 99 }, { 4, 1, 6, 5, 1, 99 },
        { 4, 1, 2, 6, 1, 99 }, { 4, 2, 3, 8, 2, 99 }, { 4, 3, 9, 8, 3, 99 }, { 4, 3, 4, 9, 3, 99 },
        { 4, 4, 5, 10, 4, 99 }, { 4, 5, 11, 10, 5, 99 }, { 4, 5, 6, 11, 5, 99 }, { 4, 6, 7, 11, 6, 99 },
        { 4, 2, 8, 13, 2, 99 }, { 5, 8, 9, 0, 12, 8 }, { 4, 9, 12, 0, 9, 99 }, { 4, 8, 9, 12, 8, 99 } };
      // Rows come in pairs, the ring on each side of the antimeridian, and a code selects the
      // first row of its pair. Signed entries choose +π or -π for the antimeridian rows 14–19.
      int[][] datelinePatterns = { { 5, 14, 19, 2, 13, 14 }, { 4, -19, -14, 7, -19, 99 }, { 5, 15, 14, 8, 12, 15 },
        { 4, -14, -15, 7, -14, 99 }, { 5, 16, 17, 12, 9, 16 }, { 4, -17, -16, 10, -17, 99 },
        { 4, 17, 18, 12, 17, 99 }, { 5, -18, -17, 10, 11, -18 }, { 4, 18, 15, 12, 18, 99 },
        { 5, -15, -18, 11, 7, -15 }, { 5, 14, 19, 2, 8, 14 }, { 4, -19, -14, 7, -19, 99 } };
      // Two pairs of rows, one pair per pole code; entries 20 and 21 are the poles and get the
      // special edge handling below.
      int[][] polePatterns = { { 5, 20, 16, 9, 4, 20, 99 }, { 5, 20, 4, 10, -16, -20, 99 }, { 4, 21, 2, 19, 21, 99, 99 },
        { 6, -21, -19, 7, 6, 2, 21 } };
      boolean failed = false;

      // Truncates parameters[15] with a 0.001 tolerance, so 5.9995 becomes 6 while 5.998 becomes
      // 5.
      int option = (int)(parameters[15] + 0.001D);
      if (option < 0) {
        option = 0;
      }
      // Codes above 20 other than 106, 206, 117 and 217 fall back to 0, the whole net.
      if ((option > 20) && (option != 106) && (option != 206) && (option != 117) && (option != 217)) {
        option = 0;
      }
      int horizonCount;
      int zoneCount;
      // Option 0 yields 29 rings from 22 codes: 15 single-ring codes plus 7 two-ring codes (106,
      // 16, 18, 19, 20, 10, 15). Single codes that need two rings are listed in the second case;
      // that list must agree with the dateline and pole cases of the zone switch.
      switch (option)
      {
      case 0:
        horizonCount = 29;
        zoneCount = 22;
        break;
      case 6:
      case 10:
      case 15:
      case 16:
      case 18:
      case 19:
      case 20:
      case 106:
        horizonCount = 2;
        zoneCount = 1;
        zones[0] = option;
        break;
      default:
        horizonCount = 1;
        zoneCount = 1;
        zones[0] = option;
        break;
      }

      PeHorizon[] horizons = new PeHorizon[horizonCount];
      for (int i = 0; i < horizonCount; i++) {
        horizons[i] = new PeHorizon();
      }
      // Stops early if the first slot holds no ring object.
      if (horizons[0] == null) {
        return horizons;
      }
      int filled = 0;
      for (int zone = 0; zone < zoneCount; zone++)
      {
        // Chooses the pattern table and row for this code; a code with no case keeps the kind and
        // row left over from the previous zone, which start as plain row 0.
        switch (zoneOffset + zones[zone])
        {
        case 1:
          patternKind = plainKind;
          patternIndex = 0;
          break;
        case 2:
          patternKind = plainKind;
          patternIndex = 1;
          break;
        case 3:
          patternKind = plainKind;
          patternIndex = 2;
          break;
        case 4:
          patternKind = plainKind;
          patternIndex = 3;
          break;
        case 5:
          patternKind = plainKind;
          patternIndex = 4;
          break;
        case 7:
          patternKind = plainKind;
          patternIndex = 5;
          break;
        case 8:
          patternKind = plainKind;
          patternIndex = 6;
          break;
        case 9:
          patternKind = plainKind;
          patternIndex = 7;
          break;
        case 11:
          patternKind = plainKind;
          patternIndex = 8;
          break;
        case 12:
          patternKind = plainKind;
          patternIndex = 9;
          break;
        case 13:
          patternKind = plainKind;
          patternIndex = 10;
          break;
        case 14:
          patternKind = plainKind;
          patternIndex = 11;
          break;
        case 206:
          patternKind = plainKind;
          patternIndex = 12;
          break;
        case 117:
          patternKind = plainKind;
          patternIndex = 13;
          break;
        case 217:
          patternKind = plainKind;
          patternIndex = 14;
          break;
        case 17:
          patternKind = plainKind;
          patternIndex = 15;
          break;
        case 106:
          patternKind = datelineKind;
          patternIndex = 0;
          break;
        case 16:
          patternKind = datelineKind;
          patternIndex = 2;
          break;
        case 18:
          patternKind = datelineKind;
          patternIndex = 4;
          break;
        case 19:
          patternKind = datelineKind;
          patternIndex = 6;
          break;
        case 20:
          patternKind = datelineKind;
          patternIndex = 8;
          break;
        case 6:
          patternKind = datelineKind;
          patternIndex = 10;
          break;
        case 10:
          patternKind = poleKind;
          patternIndex = 0;
          break;
        case 15:
          patternKind = poleKind;
          patternIndex = 2;
          break;
        default:
          break;
        }

        if (patternKind == plainKind)
        {
          int pointCount = plainPatterns[patternIndex][0];
          int count = 0;
          // Walks consecutive entries of the row as edges, so a triangle row of n = 4 yields three
          // edges and the quadrilateral row four.
          for (int k = 1; k < pointCount; k++)
          {
            int from = plainPatterns[patternIndex][k];
            int to = plainPatterns[patternIndex][k + 1];
            double[] distanceOut = { distance };
            PeMath.geodesic_distance(radius, 0.0, vertexCoord[from][0], vertexCoord[from][1], vertexCoord[to][0], vertexCoord[to][1], distanceOut, null, null);
            distance = distanceOut[0];
            // One point per quarter degree, rounded, plus one: a 30-degree edge gives (int)(120 +
            // 0.5) + 1 = 121 points.
            int segments = (int)(distance / radius * scale * 4.0 + 0.5) + 1;
            double[] points = PeMath.sampleGeodesic(radius, 0.0, vertexCoord[from][0], vertexCoord[from][1], vertexCoord[to][0], vertexCoord[to][1], segments);
            // Copies all but the edge's last point, which is the next edge's first, so shared
            // corners appear once in the ring.
            for (int j = 0; j < segments - 1; j++)
            {
              tempCoords[(2 * count + 0)] = points[(2 * j + 0)];
              tempCoords[(2 * count + 1)] = points[(2 * j + 1)];
              count++;
            }
          }
          // Closes the ring by repeating its first point; size counts that repeat.
          tempCoords[(2 * count + 0)] = tempCoords[0];
          tempCoords[(2 * count + 1)] = tempCoords[1];
          int size = count + 1;
          // numPoints records how many rings the whole result holds, not the size of this ring.
          horizons[filled].numPoints = horizonCount;
          horizons[filled].kind = 1;
          horizons[filled].inclusive = 1;
          horizons[filled].replicate = 0;
          horizons[filled].size = size;
          horizons[filled].coord = new double[2 * horizons[filled].size];
          if (horizons[filled].coord == null)
          {
            failed = true;
            break;
          }
          for (int j = 0; j < size; j++)
          {
            horizons[filled].coord[(2 * j + 0)] = tempCoords[(2 * j + 0)];
            horizons[filled].coord[(2 * j + 1)] = tempCoords[(2 * j + 1)];
          }
          filled++;
        }
        else if (patternKind == datelineKind)
        {
          // Builds both rings of the pair from consecutive rows, filling two consecutive slots of
          // the result.
          for (int part = 0; part < 2; part++)
          {
            int pointCount = datelinePatterns[patternIndex + part][0];
            int count = 0;
            for (int k = 1; k < pointCount; k++)
            {
              int fromRaw = datelinePatterns[patternIndex + part][k];
              int toRaw = datelinePatterns[patternIndex + part][k + 1];
              // The table row is the magnitude; the sign is only consulted for the longitude it
              // forces.
              int from = (int) MathUtil.abs(fromRaw);
              int to = (int) MathUtil.abs(toRaw);
              double[] distanceOut = { distance };
              PeMath.geodesic_distance(radius, 0.0, vertexCoord[from][0], vertexCoord[from][1], vertexCoord[to][0], vertexCoord[to][1], distanceOut, null, null);
              distance = distanceOut[0];
              int segments = (int)(distance / radius * scale * 4.0 + 0.5) + 1;
              double[] points = PeMath.sampleGeodesic(radius, 0.0, vertexCoord[from][0], vertexCoord[from][1], vertexCoord[to][0], vertexCoord[to][1], segments);
              // Vertices past index 13 lie on the antimeridian; the sign of the index picks its side
              if (MathUtil.abs(fromRaw) > 13.0 && MathUtil.abs(toRaw) > 13.0)
              {
                for (int j = 0; j < segments; j++) {
                  points[(2 * j + 0)] = MathUtil.copySign(3.141592653589793, fromRaw);
                }
              }
              else if (MathUtil.abs(fromRaw) > 13.0)
              {
                // Only the start needs pinning when only the source is on the antimeridian: this
                // edge's end point is dropped and reappears, pinned, as the next edge's start.
                points[0] = MathUtil.copySign(3.141592653589793, fromRaw);
              }
              for (int j = 0; j < segments - 1; j++)
              {
                tempCoords[(2 * count + 0)] = points[(2 * j + 0)];
                tempCoords[(2 * count + 1)] = points[(2 * j + 1)];
                count++;
              }
            }
            tempCoords[(2 * count + 0)] = tempCoords[0];
            tempCoords[(2 * count + 1)] = tempCoords[1];
            int size = count + 1;
            horizons[filled].numPoints = horizonCount;
            horizons[filled].kind = 1;
            horizons[filled].inclusive = 1;
            horizons[filled].replicate = 0;
            horizons[filled].size = size;
            horizons[filled].coord = new double[2 * horizons[filled].size];
            if (horizons[filled].coord == null)
            {
              failed = true;
              break;
            }
            for (int j = 0; j < size; j++)
            {
              horizons[filled].coord[(2 * j + 0)] = tempCoords[(2 * j + 0)];
              horizons[filled].coord[(2 * j + 1)] = tempCoords[(2 * j + 1)];
            }
            filled++;
          }
        }
        else if (patternKind == poleKind)
        {
          // Builds both rings of the pole pair, again from two consecutive rows.
          for (int part = 0; part < 2; part++)
          {
            int pointCount = polePatterns[patternIndex + part][0];
            int count = 0;
            for (int k = 1; k < pointCount; k++)
            {
              int fromRaw = polePatterns[patternIndex + part][k];
              int toRaw = polePatterns[patternIndex + part][k + 1];
              int from = (int) MathUtil.abs(fromRaw);
              int to = (int) MathUtil.abs(toRaw);
              double[] distanceOut = { distance };
              PeMath.geodesic_distance(radius, 0.0, vertexCoord[from][0], vertexCoord[from][1], vertexCoord[to][0], vertexCoord[to][1], distanceOut, null, null);
              distance = distanceOut[0];
              int segments = (int)(distance / radius * scale * 4.0 + 0.5) + 1;
              double[] points = PeMath.sampleGeodesic(radius, 0.0, vertexCoord[from][0], vertexCoord[from][1], vertexCoord[to][0], vertexCoord[to][1], segments);
              // Vertices past index 19 are the poles; edges to a pole keep a constant longitude
              if (MathUtil.abs(fromRaw) > 19.0 && MathUtil.abs(toRaw) > 13.0)
              {
                // Pole to antimeridian vertex: every sample of the edge gets longitude ±π, signed
                // by the target entry, so the edge runs straight along the antimeridian.
                for (int j = 0; j < segments; j++) {
                  points[(2 * j + 0)] = MathUtil.copySign(3.141592653589793, toRaw);
                }
              }
              else if (MathUtil.abs(fromRaw) > 19.0 && MathUtil.abs(toRaw) < 14.0)
              {
                // Pole to an ordinary vertex: every sample takes the target vertex's longitude, so
                // the edge is a meridian rather than whatever longitudes the geodesic through the
                // pole produces.
                for (int j = 0; j < segments; j++) {
                  points[(2 * j + 0)] = vertexCoord[to][0];
                }
              }
              else if (MathUtil.abs(fromRaw) > 13.0 && MathUtil.abs(toRaw) > 19.0)
              {
                // Antimeridian vertex to pole: longitude ±π along the whole edge, signed by the
                // pole entry, as in the row {5, 20, 4, 10, -16, -20} whose last edge runs at -π.
                for (int j = 0; j < segments; j++) {
                  points[(2 * j + 0)] = MathUtil.copySign(3.141592653589793, toRaw);
                }
              }
              else if (MathUtil.abs(fromRaw) < 14.0 && MathUtil.abs(toRaw) > 19.0)
              {
                // Ordinary vertex to pole: the edge keeps the source vertex's longitude
                // throughout.
                for (int j = 0; j < segments; j++) {
                  points[(2 * j + 0)] = vertexCoord[from][0];
                }
              }
              else if (MathUtil.abs(fromRaw) > 13.0)
              {
                // Edge leaving the antimeridian for an ordinary vertex: only its first point is
                // pinned to the signed longitude.
                points[0] = MathUtil.copySign(3.141592653589793, fromRaw);
              }
              // The first edge leaves the pole, so its pole sample is skipped; the last edge keeps
              // its final sample, the pole at that edge's longitude.
              int first = k == 1 ? 1 : 0;
              int end = k == pointCount - 1 ? segments : segments - 1;
              for (int j = first; j < end; j++)
              {
                tempCoords[(2 * count + 0)] = points[(2 * j + 0)];
                tempCoords[(2 * count + 1)] = points[(2 * j + 1)];
                count++;
              }
            }
            // Adds a point at the first point's longitude and the pole latitude, so the ring runs
            // along the pole line before closing. For row {4, 21, 2, 19, 21} the ring ends at the
            // pole at longitude +π, steps to the pole at row 2's longitude, then closes at the
            // first sample.
            tempCoords[(2 * count + 0)] = tempCoords[0];
            tempCoords[(2 * count + 1)] = tempCoords[(2 * (count - 1) + 1)];
            count++;
            tempCoords[(2 * count + 0)] = tempCoords[0];
            tempCoords[(2 * count + 1)] = tempCoords[1];
            // Two extra points over the plain case: the pole step and the closing repeat.
            int size = count + 1;
            horizons[filled].numPoints = horizonCount;
            horizons[filled].kind = 1;
            horizons[filled].inclusive = 1;
            horizons[filled].replicate = 0;
            horizons[filled].size = size;
            horizons[filled].coord = new double[2 * horizons[filled].size];
            if (horizons[filled].coord == null)
            {
              failed = true;
              break;
            }
            for (int j = 0; j < size; j++)
            {
              horizons[filled].coord[(2 * j + 0)] = tempCoords[(2 * j + 0)];
              horizons[filled].coord[(2 * j + 1)] = tempCoords[(2 * j + 1)];
            }
            filled++;
          }
        }
        if (failed) {
          break;
        }
      }

      if (failed)
      {
        for (int i = filled - 1; i >= 0; i--) {
          horizons[i].coord = null;
        }
        horizons = null;
      }
      // Classifies each ring by the signs of its longitudes: 3 when both signs occur, 2 when only
      // positive ones do, and otherwise 1, which also covers a ring whose longitudes are all zero.
      if (horizons != null) {
        for (int i = 0; i < horizonCount; i++)
        {
          boolean positive = false;
          boolean negative = false;
          int size = horizons[i].size;
          for (int kk = 0; kk < size; kk++)
          {
            // Stops scanning once both signs have been seen, since the class can no longer change.
            if ((positive) && (negative)) {
              break;
            }
            if (horizons[i].coord[(2 * kk + 0)] > 0.0D)
              positive = true;
            else if (horizons[i].coord[(2 * kk + 0)] < 0.0D) {
              negative = true;
            }
          }
          if ((positive) && (negative)) {
            horizons[i].replicate = 3;
          }
          else
          {
            horizons[i].replicate = (positive ? 2 : 1);
          }
        }
      }
      return horizons;
    }
  }

  /**
   * Re-expresses the clipped rings in flat-net units by copying each one and running every point
   * through NearestVertexRotator with that ring's face code set.
   */
  class RotatedHorizonGenerator
    implements Horizon
  {
    /**
     * Six-double overload; it builds nothing and returns null.
     */
    public PeHorizon[] computeHorizons(double flip, double reverse, double fa, double fb, double ignored1, double ignored2)
      throws PeProjectionException
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] spheroid, double[] parameters)
      throws PeProjectionException
    {
      PeHorizon[] horizons = null;
      // The rotator reads only slot 15 of its parameters, so this array carries just the face code
      // for each call.
      double[] angleAdjust = new double[16];
      int subtype = 0;
      int plainKind = 0;
      int datelineKind = 1;
      int splitKind = 2;
      int[] typeScratch = new int[100];
      // Same code order as ClippedHorizonGenerator's zones list; count below indexes both results
      // together, so the two lists must stay identical.
      int[] vertexIndex4 = {
        1, 2, 3, 4, 5, 106, 7, 8, 9, 11,
        12, 13, 14, 117, 217, 206, 16, 18, 19, 20,
        10, 15 };
      boolean found = false;

      // Seeds slot 15 with the raw option; it is replaced with each ring's code before the rotator
      // runs.
      double type = parameters[15];
      angleAdjust[15] = parameters[15];
      // Same truncation and fallback as the clipped generator, so both agree on how many rings
      // exist.
      int option = (int)(type + 0.001D);
      if (option < 0) {
        option = 0;
      }
      if ((option > 20) && (option != 106) && (option != 206) && (option != 117) && (option != 217)) {
        option = 0;
      }
      int triCount;
      int gridY;
      // Ring counts must match ClippedHorizonGenerator exactly: 29 rings over 22 codes for option
      // 0, two rings for the listed two-ring codes, one otherwise.
      switch (option)
      {
      case 0:
        triCount = 29;
        gridY = 22;
        typeScratch = vertexIndex4;
        break;
      case 6:
      case 10:
      case 15:
      case 16:
      case 18:
      case 19:
      case 20:
      case 106:
        triCount = 2;
        gridY = 1;
        typeScratch[subtype] = option;
        break;
      default:
        triCount = 1;
        gridY = 1;
        typeScratch[subtype] = option;
        break;
      }

      // Obtains the longitude/latitude rings to transform; when that generator returns null this
      // method returns null as well.
      PeHorizon[] originalHorizons = HorizonFactory5.createClippedHorizonGenerator().computeHorizons(spheroid, parameters);
      if (originalHorizons == null) {
        return horizons;
      }
      PeHorizon[] rotatedHorizons = new PeHorizon[triCount];
      if (rotatedHorizons == null)
      {
        for (int i = 0; i < triCount; i++) {
          originalHorizons[i].coord = null;
        }
        return rotatedHorizons;
      }
      for (int i = 0; i < triCount; i++) {
        rotatedHorizons[i] = new PeHorizon();
      }

      int count = 0;
      for (int zoneIndex = 0; zoneIndex < gridY; zoneIndex++)
      {
        int zone = typeScratch[zoneIndex];
        int kind;
        int perZone;
        // Codes 6, 10 and 15 lose one point per ring; the dateline codes and all plain codes are
        // copied whole. Both two-ring groups advance count twice per code.
        switch (zone)
        {
        case 6:
        case 10:
        case 15:
          kind = splitKind;
          perZone = 2;
          break;
        case 16:
        case 18:
        case 19:
        case 20:
        case 106:
          kind = datelineKind;
          perZone = 2;
          break;
        default:
          kind = plainKind;
          perZone = 1;
          break;
        }

        for (int j = 0; j < perZone; j++)
        {
          int size = originalHorizons[count].size;
          // Split rings keep one point fewer than the original.
          int n = kind == splitKind ? size - 1 : size;
          rotatedHorizons[count].numPoints = triCount;
          rotatedHorizons[count].kind = 1;
          rotatedHorizons[count].inclusive = 1;
          rotatedHorizons[count].replicate = 0;
          rotatedHorizons[count].size = n;
          rotatedHorizons[count].coord = new double[2 * n];
          if (rotatedHorizons[count].coord == null)
          {
            found = true;
            break;
          }
          for (int k = 0; k < n; k++)
          {
            rotatedHorizons[count].coord[(2 * k + 0)] = originalHorizons[count].coord[(2 * k + 0)];
            rotatedHorizons[count].coord[(2 * k + 1)] = originalHorizons[count].coord[(2 * k + 1)];
          }
          // Overwrites the last kept slot with the original closing point, so the point dropped is
          // the one just before closing; for codes 10 and 15 that is the pole-line point the
          // clipped generator adds.
          if (kind == splitKind)
          {
            int lastNew = n - 1;
            int lastOld = size - 1;
            rotatedHorizons[count].coord[(2 * lastNew + 0)] = originalHorizons[count].coord[(2 * lastOld + 0)];
            rotatedHorizons[count].coord[(2 * lastNew + 1)] = originalHorizons[count].coord[(2 * lastOld + 1)];
          }
          // Makes the rotator force face zone % 100 on points whose nearest vertex lies within
          // big_edge, so 106 forces face 6 and 217 face 17, and also picks the code-specific piece
          // handling.
          angleAdjust[15] = zone;
          // Transforms the copied ring in place; the returned point count is not used.
          HorizonFactory5.createNearestVertexRotator().transform(spheroid, angleAdjust, rotatedHorizons[count].size, rotatedHorizons[count].coord, null, null);
          count++;
        }
        if (found) {
          break;
        }
      }

      // Releases the original rings' arrays once their points have been copied.
      for (int i = 0; i < triCount; i++)
        originalHorizons[i].coord = null;
      if (found) {
        for (int i = count - 1; i >= 0; i--) {
          rotatedHorizons[i].coord = null;
        }
        return null;
      }
      return rotatedHorizons;
    }
  }

  /**
   * Returns one closed outline in flat-net units, built straight from table vertices scaled by
   * radius with no geodesic sampling.
   */
  class OutlineHorizonGenerator
    implements Horizon
  {
    /**
     * Six-double overload; it builds nothing and returns null.
     */
    public PeHorizon[] computeHorizons(double flip, double reverse, double fa, double fb, double ignored1, double ignored2)
      throws PeProjectionException
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] spheroid, double[] parameters)
      throws PeProjectionException
    {
      double radius = spheroid[0];
      double type = parameters[15];
      // Boundary order of the whole net, starting and ending at vertex 1, so the 27 points form a
      // closed ring.
      int[] indexScratch = { 1, 2, 3, 8, 9, 4, 10, 5, 11, 18, 17, 16, 26, 25, 15, 24, 21, 14, 20, 23, 22, 19, 12, 13, 6, 7, 1 };
      int[] vertexIndex = new int[5];
      // Same table as TriangleMapper's global_vertex, in flat units before scaling by radius; each
      // triangle chosen below matches a row of the mapper's triangle_index, for example code 1
      // uses vertices 1, 2, 7 like row {2, 1, 7}.
      double[][] vertexCoord = {
        { 0.0, 0.0 }, { -1.9375102561396584, 1.438228373065576 },
        { -0.8303615383455679, 1.438228373065576 }, { 0.2767871794485226, 1.438228373065576 },
        { 1.3839358972426132, 1.438228373065576 }, { 2.4910846150367036, 1.438228373065576 },
        { -2.4910846150367036, 0.4794094576885254 }, { -1.3839358972426132, 0.4794094576885254 },
        { -0.2767871794485226, 0.4794094576885254 }, { 0.8303615383455679, 0.4794094576885254 },
        { 1.9375102561396584, 0.4794094576885254 }, { 3.044658973933749, 0.4794094576885254 },
        { -3.044658973933749, -0.4794094576885254 }, { -1.9375102561396584, -0.4794094576885254 },
        { -0.8303615383455679, -0.4794094576885254 }, { 0.2767871794485226, -0.4794094576885254 },
        { 1.3839358972426132, -0.4794094576885254 }, { 2.4910846150367036, -0.4794094576885254 },
        { 3.044658973933749, -0.4794094576885254 }, { -2.214297435588181, -0.9588189153770508 },
        { -1.3839358972426132, -0.7990157628142089 }, { -0.8303615383455679, -1.1186220679398926 },
        { -2.4910846150367036, -1.438228373065576 }, { -1.3839358972426132, -1.438228373065576 },
        { -0.2767871794485226, -1.438228373065576 }, { 0.8303615383455679, -1.438228373065576 },
        { 1.9375102561396584, -1.438228373065576 }
      };
      // Same truncation and fallback as the other generators.
      int index = (int)(type + 0.001D);
      if (index < 0) {
        index = 0;
      }
      if ((index > 20) && (index != 106) && (index != 206) && (index != 117) && (index != 217)) {
        index = 0;
      }
      PeHorizon[] horizons = new PeHorizon[1];
      horizons[0] = new PeHorizon();
      if (horizons != null) {
        horizons[0].numPoints = 1;
        horizons[0].kind = 1;
        horizons[0].inclusive = 1;
        horizons[0].replicate = 0;
        // Option 0 gives the outer boundary of the whole net as 27 points.
        if (index == 0)
        {
          horizons[0].size = 27;
          horizons[0].coord = new double[2 * horizons[0].size];
          if (horizons[0].coord != null) {
            for (int i = 0; i < 27; i++) {
              int j = indexScratch[i];
              // Scales table units by radius, the same units NearestVertexRotator writes.
              horizons[0].coord[(2 * i + 0)] = (vertexCoord[j][0] * radius);
              horizons[0].coord[(2 * i + 1)] = (vertexCoord[j][1] * radius);
            }
            return horizons;
          }
          horizons = null;
        }
        else if (index != 117)
        {
          horizons[0].size = 4;
          horizons[0].coord = new double[2 * horizons[0].size];
          if (horizons[0].coord != null)
          {
            switch (index)
            {
            case 1:
              vertexIndex[0] = 1;
              vertexIndex[1] = 2;
              vertexIndex[2] = 7;
              vertexIndex[3] = 1;
              break;
            case 2:
              vertexIndex[0] = 2;
              vertexIndex[1] = 8;
              vertexIndex[2] = 7;
              vertexIndex[3] = 2;
              break;
            case 3:
              vertexIndex[0] = 2;
              vertexIndex[1] = 3;
              vertexIndex[2] = 8;
              vertexIndex[3] = 2;
              break;
            case 4:
              vertexIndex[0] = 4;
              vertexIndex[1] = 10;
              vertexIndex[2] = 9;
              vertexIndex[3] = 4;
              break;
            case 5:
              vertexIndex[0] = 5;
              vertexIndex[1] = 11;
              vertexIndex[2] = 10;
              vertexIndex[3] = 5;
              break;
            case 6:
              vertexIndex[0] = 6;
              vertexIndex[1] = 13;
              vertexIndex[2] = 12;
              vertexIndex[3] = 6;
              break;
            case 7:
              vertexIndex[0] = 6;
              vertexIndex[1] = 7;
              vertexIndex[2] = 13;
              vertexIndex[3] = 6;
              break;
            case 8:
              vertexIndex[0] = 7;
              vertexIndex[1] = 14;
              vertexIndex[2] = 13;
              vertexIndex[3] = 7;
              break;
            case 9:
              vertexIndex[0] = 7;
              vertexIndex[1] = 8;
              vertexIndex[2] = 14;
              vertexIndex[3] = 7;
              break;
            case 10:
              vertexIndex[0] = 8;
              vertexIndex[1] = 15;
              vertexIndex[2] = 14;
              vertexIndex[3] = 8;
              break;
            case 11:
              vertexIndex[0] = 8;
              vertexIndex[1] = 9;
              vertexIndex[2] = 15;
              vertexIndex[3] = 8;
              break;
            case 12:
              vertexIndex[0] = 9;
              vertexIndex[1] = 16;
              vertexIndex[2] = 15;
              vertexIndex[3] = 9;
              break;
            case 13:
              vertexIndex[0] = 9;
              vertexIndex[1] = 10;
              vertexIndex[2] = 16;
              vertexIndex[3] = 9;
              break;
            case 14:
              vertexIndex[0] = 10;
              vertexIndex[1] = 17;
              vertexIndex[2] = 16;
              vertexIndex[3] = 10;
              break;
            case 15:
              vertexIndex[0] = 10;
              vertexIndex[1] = 11;
              vertexIndex[2] = 17;
              vertexIndex[3] = 10;
              break;
            case 16:
              vertexIndex[0] = 13;
              vertexIndex[1] = 23;
              vertexIndex[2] = 22;
              vertexIndex[3] = 13;
              break;
            case 17:
              vertexIndex[0] = 13;
              vertexIndex[1] = 14;
              vertexIndex[2] = 23;
              vertexIndex[3] = 13;
              break;
            case 18:
              vertexIndex[0] = 14;
              vertexIndex[1] = 15;
              vertexIndex[2] = 24;
              vertexIndex[3] = 14;
              break;
            case 19:
              vertexIndex[0] = 15;
              vertexIndex[1] = 16;
              vertexIndex[2] = 25;
              vertexIndex[3] = 15;
              break;
            case 20:
              vertexIndex[0] = 16;
              vertexIndex[1] = 26;
              vertexIndex[2] = 25;
              vertexIndex[3] = 16;
              break;
            case 106:
              vertexIndex[0] = 11;
              vertexIndex[1] = 18;
              vertexIndex[2] = 17;
              vertexIndex[3] = 11;
              break;
            case 206:
              vertexIndex[0] = 12;
              vertexIndex[1] = 13;
              vertexIndex[2] = 19;
              vertexIndex[3] = 12;
              break;
            case 217:
              vertexIndex[0] = 14;
              vertexIndex[1] = 24;
              vertexIndex[2] = 21;
              vertexIndex[3] = 14;
              break;
            default:
              break;
            }

            // Copies the four chosen corners, scaled by radius.
            for (int i = 0; i < 4; i++) {
              int j = vertexIndex[i];
              horizons[0].coord[(2 * i + 0)] = (vertexCoord[j][0] * radius);
              horizons[0].coord[(2 * i + 1)] = (vertexCoord[j][1] * radius);
            }
            return horizons;
          }
          horizons = null;
        }
        else
        {
          // Code 117 is a quadrilateral 13, 14, 20, 23 closed back at 13, the union of the
          // mapper's triangles 17 {23, 13, 20} and 23 {20, 14, 13}.
          horizons[0].size = 5;
          horizons[0].coord = new double[2 * horizons[0].size];
          if (horizons[0].coord != null)
          {
            vertexIndex[0] = 13;
            vertexIndex[1] = 14;
            vertexIndex[2] = 20;
            vertexIndex[3] = 23;
            vertexIndex[4] = 13;
            for (int i = 0; i < 5; i++)
            {
              int j = vertexIndex[i];
              horizons[0].coord[(2 * i + 0)] = (vertexCoord[j][0] * radius);
              horizons[0].coord[(2 * i + 1)] = (vertexCoord[j][1] * radius);
            }
            return horizons;
          }
          horizons = null;
        }
      }
      return horizons;
    }
  }

  /**
   * Produces rings in longitude/latitude radians from geodesics between 14 local vertex rows: for
   * option 0, a thin band around each of 13 edges; for a face code, that face's triangle or
   * quadrilateral sampled at 260 points per edge.
   */
  class TriangleGridGenerator
    implements Horizon
  {
    /**
     * Six-double overload; it builds nothing and returns null.
     */
    public PeHorizon[] computeHorizons(double flip, double reverse, double fa, double fb, double ignored1, double ignored2)
      throws PeProjectionException
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] spheroid, double[] parameters)
      throws PeProjectionException
    {
      PeHorizon[] horizons = null;
      double radius = spheroid[0];
      // Added to negative longitudes, or subtracted from positive ones, to keep a ring on one side
      // of the ±π seam.
      double twoPi = 6.283185307179586D;
      // Turning step of π/12 (15 degrees); 12 steps sweep the half circle of each band cap.
      double delta = 0.2617993877991494D;
      double[] azimuthOut = new double[1];
      double[] lonOut = new double[1];
      double[] latOut = new double[1];
      // Scratch ring of 560 points; the longest band uses 543.
      double[] outline = new double[1120];
      double[][] vertex = {
        { 2.408163135023824, 0.07906611869194431 }, { -0.09154933611831, 0.04015796681551356 },
        { 0.6374205915920295, -0.8744658343327059 }, { 1.015043447221943, 0.1823405689792388 },
        { 0.1838913627782051, 1.129228026040331 }, { -1.17168013348672, 0.413955888742599 },
        { -1.007054978400728, -0.6824237375297829 }, { -2.957701290811588, -1.129228026040331 },
        { 1.969912520103073, -0.4139558887425988 }, { 2.134537675189065, 0.6824237375297829 },
        { -2.504172061997763, 0.8744658343327061 }, { -2.126549206367851, -0.1823405689792385 },
        { 3.050043317471483, -0.04015796681551367 }, { 2.363005911721598, -0.8754529085432856 }
      };
      // Points per sampled edge, including both end vertices.
      int gridX = 260;
      int capSteps = 12;
      // Edge list for option 0; each pair names the start and end rows of one band, and the first
      // six bands get rounded caps at both ends.
      int[][] fr = { { 1, 2 }, { 1, 5 }, { 2, 13 }, { 12, 0 }, { 7, 12 }, { 7, 13 }, { 1, 6 }, { 2, 3 }, { 2, 8 }, { 5, 4 }, { 7, 11 }, { 0, 9 }, { 12, 10 } };

      int option = (int)(parameters[15] + 0.001D);
      if (option < 0) {
        option = 0;
      }
      if ((option > 20) && (option != 106) && (option != 206) && (option != 117) && (option != 217)) {
        option = 0;
      }
      if (option == 0)
      {
        int type = 1;
        int excludeStart = 0;
        int excludeEnd = 0;

        horizons = new PeHorizon[13];
        if (horizons != null)
        {
          // Each edge is outlined by a band of this width on both sides
          double actual_res = radius / 6.378137E06 * 50.0;

          for (int i = 0; i < 13; i++)
          {
            int vertex1 = fr[i][0];
            int vertex2 = fr[i][1];
            // 260 points along the edge, arc[0] being the start vertex and the last being the end
            // vertex.
            double[] arc = PeMath.sampleGeodesic(radius, 0.0, vertex[vertex1][0], vertex[vertex1][1], vertex[vertex2][0], vertex[vertex2][1], gridX);
            azimuthOut[0] = 0.0;
            PeMath.geodesic_distance(radius, 0.0, vertex[vertex1][0], vertex[vertex1][1], vertex[vertex2][0], vertex[vertex2][1], null, azimuthOut, null);
            // Perpendicular to the edge's starting direction, where the start cap begins.
            double bearing_2 = PeMath.delta(azimuthOut[0] + 1.5707963267948966D);

            int front = 0;
            // Start cap: 13 points at the band's half-width around the start vertex, from the
            // azimuth plus 90 degrees round to the azimuth plus 270 degrees, a half circle behind
            // the edge.
            for (; front <= capSteps; front++)
            {
              lonOut[0] = outline[(2 * front + 0)];
              latOut[0] = outline[(2 * front + 1)];
              PeMath.geodesic_coordinate(radius, 0.0, arc[0], arc[1], actual_res, bearing_2, lonOut, latOut);
              outline[(2 * front + 0)] = lonOut[0];
              outline[(2 * front + 1)] = latOut[0];
              bearing_2 += delta;
            }

            // 258 interior samples, indices 1 to 258, give the band's sides.
            int last = gridX - 2;
            int back;
            // Left-side points fill forward from index 13 while right-side points fill backward
            // from the end, so the sides join into one ring. With gridX = 260, back starts at 541
            // for the first six edges and 529 for the rest.
            if (i < 6) {
              back = (gridX - 1) * 2 + capSteps * 2 - 1;
            }
            else {
              back = (gridX - 1) * 2 + capSteps - 1;
            }

            // Each interior sample puts one point on each side, perpendicular to its direction
            // towards the end vertex; afterwards front is 271 and back is 283 or 271.
            for (int k = 1; k <= last; k++, front++, back--)
            {
              PeMath.geodesic_distance(radius, 0.0, arc[(2 * k + 0)], arc[(2 * k + 1)], vertex[vertex2][0], vertex[vertex2][1], null, azimuthOut, null);
              double sideAzimuth = azimuthOut[0];

              lonOut[0] = outline[(2 * front + 0)];
              latOut[0] = outline[(2 * front + 1)];
              PeMath.geodesic_coordinate(radius, 0.0, arc[(2 * k + 0)], arc[(2 * k + 1)], actual_res, PeMath.delta(sideAzimuth - 1.5707963267948966D), lonOut, latOut);
              outline[(2 * front + 0)] = lonOut[0];
              outline[(2 * front + 1)] = latOut[0];

              lonOut[0] = outline[(2 * back + 0)];
              latOut[0] = outline[(2 * back + 1)];
              PeMath.geodesic_coordinate(radius, 0.0, arc[(2 * k + 0)], arc[(2 * k + 1)], actual_res, PeMath.delta(sideAzimuth + 1.5707963267948966D), lonOut, latOut);
              outline[(2 * back + 0)] = lonOut[0];
              outline[(2 * back + 1)] = latOut[0];
            }

            // The first six edges get a second half circle around the end vertex, filling front
            // 271 through back 283, which is 13 points.
            if (i < 6)
            {
              PeMath.geodesic_distance(radius, 0.0, vertex[vertex2][0], vertex[vertex2][1], vertex[vertex1][0], vertex[vertex1][1], null, azimuthOut, null);
              double endBearing = PeMath.delta(azimuthOut[0] + 1.5707963267948966D);
              // Moves to the final sample, the end vertex itself.
              last++;
              for (; front <= back; front++)
              {
                lonOut[0] = outline[(2 * front + 0)];
                latOut[0] = outline[(2 * front + 1)];
                PeMath.geodesic_coordinate(radius, 0.0, arc[(2 * last + 0)], arc[(2 * last + 1)], actual_res, endBearing, lonOut, latOut);
                outline[(2 * front + 0)] = lonOut[0];
                outline[(2 * front + 1)] = latOut[0];
                endBearing += delta;
              }
            }
            else
            {
              // The remaining edges end in a single point at the end vertex, index 271, giving a
              // pointed end.
              outline[(2 * front + 0)] = vertex[vertex2][0];
              outline[(2 * front + 1)] = vertex[vertex2][1];
            }

            // Closing index is 542 for capped bands and 530 for pointed ones, so sizes are 543 and
            // 531.
            int closing;
            if (i < 6) {
              closing = (gridX - 1) * 2 + capSteps * 2;
            }
            else {
              closing = (gridX - 1) * 2 + capSteps;
            }
            outline[(2 * closing + 0)] = outline[0];
            outline[(2 * closing + 1)] = outline[1];
            int size = closing + 1;

            horizons[i] = new PeHorizon();
            // Every band records 13 as the ring count; inclusive and replicate start at 0 and
            // replicate is set per band afterwards.
            horizons[i].numPoints = 13;
            horizons[i].kind = type;
            horizons[i].inclusive = excludeStart;
            horizons[i].replicate = excludeEnd;
            horizons[i].size = size;
            horizons[i].coord = new double[2 * horizons[i].size];
            if (horizons[i].coord == null)
            {
              for (int kk = i - 1; kk >= 0; kk--) {
                horizons[kk].coord = null;
              }
              return null;
            }
            for (int k = 0; k < size; k++)
            {
              // For bands 4, 5, 10 and 12, negative longitudes gain 2π so the band does not jump
              // between +π and -π.
              if (((i == 4) || (i == 5) || (i == 10) || (i == 12)) && (outline[(2 * k + 0)] < 0.0D)) outline[(2 * k + 0)] += twoPi;
              horizons[i].coord[(2 * k + 0)] = outline[(2 * k + 0)];
              horizons[i].coord[(2 * k + 1)] = outline[(2 * k + 1)];
            }
          }
        }

        // Fixed replicate class per band, using the same 1/2/3 meanings the sign scan elsewhere
        // produces.
        horizons[0].replicate = 3;
        horizons[1].replicate = 1;
        horizons[2].replicate = 2;
        horizons[3].replicate = 2;
        horizons[4].replicate = 2;
        horizons[5].replicate = 2;
        horizons[6].replicate = 1;
        horizons[7].replicate = 2;
        horizons[8].replicate = 2;
        horizons[9].replicate = 3;
        horizons[10].replicate = 2;
        horizons[11].replicate = 2;
        horizons[12].replicate = 2;
      }
      else
      {
        int[] vertexIndex = new int[3];
        int subtype = 0;
        int lastStrangeAngle = 0;
        // 0: plain triangle, 1/-1: shift longitudes east/west, 2/-2: triangle around a pole, 4: quadrilateral
        int azimuthIndex = 0;
        // Every code 1–20 and 106, 206, 117, 217 has a case, so vertexIndex names the face corners
        // and azimuthIndex how longitudes are treated.
        switch (option)
        {
        case 1:
          vertexIndex[0] = 1;
          vertexIndex[1] = 3;
          vertexIndex[2] = 2;
          break;
        case 2:
          vertexIndex[0] = 1;
          vertexIndex[1] = 4;
          vertexIndex[2] = 3;
          break;
        case 3:
          vertexIndex[0] = 1;
          vertexIndex[1] = 5;
          vertexIndex[2] = 4;
          break;
        case 4:
          vertexIndex[0] = 1;
          vertexIndex[1] = 6;
          vertexIndex[2] = 5;
          break;
        case 5:
          vertexIndex[0] = 1;
          vertexIndex[1] = 2;
          vertexIndex[2] = 6;
          break;
        case 7:
          vertexIndex[0] = 2;
          vertexIndex[1] = 3;
          vertexIndex[2] = 8;
          break;
        case 8:
          vertexIndex[0] = 3;
          vertexIndex[1] = 9;
          vertexIndex[2] = 8;
          break;
        case 9:
          vertexIndex[0] = 3;
          vertexIndex[1] = 4;
          vertexIndex[2] = 9;
          break;
        case 11:
          vertexIndex[0] = 4;
          vertexIndex[1] = 5;
          vertexIndex[2] = 10;
          break;
        case 12:
          vertexIndex[0] = 5;
          vertexIndex[1] = 11;
          vertexIndex[2] = 10;
          break;
        case 13:
          vertexIndex[0] = 5;
          vertexIndex[1] = 6;
          vertexIndex[2] = 11;
          break;
        case 14:
          vertexIndex[0] = 6;
          vertexIndex[1] = 7;
          vertexIndex[2] = 11;
          break;
        case 17:
          vertexIndex[0] = 8;
          vertexIndex[1] = 9;
          vertexIndex[2] = 12;
          break;
        case 206:
          vertexIndex[0] = 2;
          vertexIndex[1] = 8;
          vertexIndex[2] = 13;
          break;
        case 217:
          vertexIndex[0] = 0;
          vertexIndex[1] = 9;
          vertexIndex[2] = 12;
          break;
        case 6:
          vertexIndex[0] = 2;
          vertexIndex[1] = 8;
          vertexIndex[2] = 7;
          azimuthIndex = 1;
          break;
        case 16:
          vertexIndex[0] = 7;
          vertexIndex[1] = 8;
          vertexIndex[2] = 12;
          azimuthIndex = 1;
          break;
        case 18:
          vertexIndex[0] = 9;
          vertexIndex[1] = 10;
          vertexIndex[2] = 12;
          azimuthIndex = 1;
          break;
        case 106:
          vertexIndex[0] = 2;
          vertexIndex[1] = 13;
          vertexIndex[2] = 7;
          azimuthIndex = 1;
          break;
        case 19:
          vertexIndex[0] = 10;
          vertexIndex[1] = 11;
          vertexIndex[2] = 12;
          azimuthIndex = -1;
          break;
        case 20:
          vertexIndex[0] = 7;
          vertexIndex[1] = 12;
          vertexIndex[2] = 11;
          azimuthIndex = -1;
          break;
        case 10:
          vertexIndex[0] = 4;
          vertexIndex[1] = 10;
          vertexIndex[2] = 9;
          azimuthIndex = 2;
          break;
        case 15:
          vertexIndex[0] = 6;
          vertexIndex[1] = 2;
          vertexIndex[2] = 7;
          azimuthIndex = -2;
          break;
        case 117:
          vertexIndex[0] = 12;
          vertexIndex[1] = 8;
          vertexIndex[2] = 9;
          subtype = 0;
          azimuthIndex = 4;
          break;
        default:
          break;
        }

        // Triangle codes that stay clear of a pole: 260 points from the first edge and 259 from
        // each other edge, since each later edge's first sample repeats a corner, giving 3 * 260 -
        // 2 = 778.
        if (MathUtil.abs(azimuthIndex) < 2.0)
        {
          int gridY = gridX * 3 - 2;
          horizons = new PeHorizon[1];
          horizons[0] = new PeHorizon();
          if (horizons[0] != null)
          {
            horizons[0].numPoints = 1;
            horizons[0].kind = 1;
            horizons[0].inclusive = 1;
            horizons[0].replicate = 0;
            horizons[0].size = gridY;
            horizons[0].coord = new double[2 * horizons[0].size];
            if (horizons[0].coord != null)
            {
              int triVertex1 = vertexIndex[0];
              int triVertex2 = vertexIndex[1];
              double[] y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              int kk = 0;
              for (int i = 0; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              triVertex1 = vertexIndex[1];
              triVertex2 = vertexIndex[2];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              triVertex1 = vertexIndex[2];
              triVertex2 = vertexIndex[0];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }
              // Steps back onto the last sample written, which is vertexIndex[0] again, and pins
              // it to the exact first point so the ring closes.
              kk--;
              horizons[0].coord[(2 * kk + 0)] = horizons[0].coord[(2 * 0 + 0)];
              horizons[0].coord[(2 * kk + 1)] = horizons[0].coord[(2 * 0 + 1)];

              // Eastward shift: negative longitudes gain 2π and the ring is marked 2, the class
              // for positive longitudes.
              if (azimuthIndex == 1)
              {
                for (int i = 0; i < gridY; i++)
                {
                  if (horizons[0].coord[(2 * i + 0)] < 0.0D) {
                    horizons[0].coord[(2 * i + 0)] += twoPi;
                  }
                }
                horizons[0].replicate = 2;
                return horizons;
              }
              // Westward shift: positive longitudes lose 2π and the ring is marked 1.
              if (azimuthIndex == -1)
              {
                for (int i = 0; i < gridY; i++)
                {
                  if (horizons[0].coord[(2 * i + 0)] > 0.0D) {
                    horizons[0].coord[(2 * i + 0)] -= twoPi;
                  }
                }
                horizons[0].replicate = 1;
                return horizons;
              }

              // Unshifted faces get replicate from the sign scan: 3 for both signs, 2 for only
              // positive, 1 otherwise.
              boolean positive = false;
              boolean negative = false;
              for (int i = 0; i < gridY; i++) {
                if ((positive) && (negative)) {
                  break;
                }
                if (horizons[0].coord[(2 * i + 0)] > 0.0D)
                  positive = true;
                else if (horizons[0].coord[(2 * i + 0)] < 0.0D) {
                  negative = true;
                }
              }
              if ((positive) && (negative))
              {
                horizons[0].replicate = 3;
                return horizons;
              }
              if (positive) {
                horizons[0].replicate = 2;
                return horizons;
              }
              horizons[0].replicate = 1;
              return horizons;
            }
          }
        }
        else if (azimuthIndex == 2)
        {
          // Code 10 surrounds the north pole; the buffer holds two copies of a 778-point ring plus
          // 10 spare points.
          int gridY = (gridX * 3 - 2) * 2 + 10;
          horizons = new PeHorizon[1];
          horizons[0] = new PeHorizon();
          if (horizons[0] != null)
          {
            horizons[0].numPoints = 1;
            horizons[0].kind = 1;
            horizons[0].inclusive = 1;
            horizons[0].replicate = 0;
            horizons[0].size = gridY;
            horizons[0].coord = new double[2 * horizons[0].size];
            if (horizons[0].coord != null)
            {
              int triVertex1 = vertexIndex[0];
              int triVertex2 = vertexIndex[1];
              double[] y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);

              // Finds the last sample on the first edge before longitude first turns negative; the
              // ring starts just after that break.
              for (int i = 0; i < gridX; i++)
              {
                if (y[(2 * i + 0)] < 0.0D) {
                  lastStrangeAngle = i - 1;
                  break;
                }
              }
              int kk = 0;
              // Longitude at the break; later samples below it gain 2π so the first two edges read
              // as one continuous eastward run.
              double prevAngle = y[(2 * lastStrangeAngle + 0)];

              horizons[0].coord[(2 * kk + 0)] = (y[(2 * lastStrangeAngle + 0)] + twoPi);
              horizons[0].coord[(2 * kk + 1)] = y[(2 * lastStrangeAngle + 1)];

              // Starts at slot 0 again, so the break point written just above is replaced by the
              // sample after the break.
              for (int i = lastStrangeAngle + 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                if (horizons[0].coord[(2 * kk + 0)] < prevAngle) horizons[0].coord[(2 * kk + 0)] += twoPi;
                kk++;
              }

              triVertex1 = vertexIndex[1];
              triVertex2 = vertexIndex[2];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                if (horizons[0].coord[(2 * kk + 0)] < prevAngle) horizons[0].coord[(2 * kk + 0)] += twoPi;
                kk++;
              }

              // Third edge is copied unshifted.
              triVertex1 = vertexIndex[2];
              triVertex2 = vertexIndex[0];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              // Resamples the first edge and adds the samples before the break, so the ring ends
              // just ahead of where it began. With a break at L the ring holds (259 - L) + 259 +
              // 259 + (L - 1) = 776 points.
              triVertex1 = vertexIndex[0];
              triVertex2 = vertexIndex[1];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < lastStrangeAngle; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              // Appends a copy of the whole ring shifted 2π west, so the region spans both sides
              // of the seam.
              int endLeft = kk - 1;
              for (int i = 0; i <= endLeft; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = (horizons[0].coord[(2 * i + 0)] - twoPi);
                horizons[0].coord[(2 * kk + 1)] = horizons[0].coord[(2 * i + 1)];
                kk++;
              }

              // Four closing points: the copy's first point moved a further 2π west, that
              // longitude at latitude π/2, the first point's longitude at π/2, and the first point
              // itself. That gives 776 + 776 + 4 = 1556 of the 1566 slots allocated.
              horizons[0].coord[(2 * kk + 0)] = (horizons[0].coord[(2 * (endLeft + 1) + 0)] - twoPi);
              horizons[0].coord[(2 * kk + 1)] = horizons[0].coord[(2 * (endLeft + 1) + 1)];
              kk++;
              horizons[0].coord[(2 * kk + 0)] = horizons[0].coord[(2 * (kk - 1) + 0)];
              horizons[0].coord[(2 * kk + 1)] = 1.5707963267948966D;
              kk++;
              horizons[0].coord[(2 * kk + 0)] = horizons[0].coord[(2 * 0 + 0)];
              horizons[0].coord[(2 * kk + 1)] = 1.5707963267948966D;
              kk++;
              horizons[0].coord[(2 * kk + 0)] = horizons[0].coord[(2 * 0 + 0)];
              horizons[0].coord[(2 * kk + 1)] = horizons[0].coord[(2 * 0 + 1)];
              kk++;
              // Trims size to the points written; the spare tail of coord stays unused.
              horizons[0].size = kk;
              return horizons;
            }
          }
        }
        else if (azimuthIndex == -2)
        {
          // Code 15 mirrors code 10 around the south pole: the break is the first positive
          // longitude, shifts go the other way, and the closing run follows latitude -π/2.
          int gridY = (gridX * 3 - 2) * 2 + 10;
          horizons = new PeHorizon[1];
          horizons[0] = new PeHorizon();
          if (horizons[0] != null)
          {
            horizons[0].numPoints = 1;
            horizons[0].kind = 1;
            horizons[0].inclusive = 1;
            horizons[0].replicate = 0;
            horizons[0].size = gridY;
            horizons[0].coord = new double[2 * horizons[0].size];
            if (horizons[0].coord != null)
            {
              int triVertex1 = vertexIndex[0];
              int triVertex2 = vertexIndex[1];
              double[] y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);

              for (int i = 0; i < gridX; i++)
              {
                if (y[(2 * i + 0)] > 0.0D) {
                  lastStrangeAngle = i - 1;
                  break;
                }
              }
              int kk = 0;
              double prevAngle = y[(2 * lastStrangeAngle + 0)];

              horizons[0].coord[(2 * kk + 0)] = (y[(2 * lastStrangeAngle + 0)] - twoPi);
              horizons[0].coord[(2 * kk + 1)] = y[(2 * lastStrangeAngle + 1)];

              for (int i = lastStrangeAngle + 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                if (horizons[0].coord[(2 * kk + 0)] > prevAngle) horizons[0].coord[(2 * kk + 0)] -= twoPi;
                kk++;
              }

              triVertex1 = vertexIndex[1];
              triVertex2 = vertexIndex[2];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                if (horizons[0].coord[(2 * kk + 0)] > prevAngle) horizons[0].coord[(2 * kk + 0)] -= twoPi;
                kk++;
              }

              triVertex1 = vertexIndex[2];
              triVertex2 = vertexIndex[0];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              triVertex1 = vertexIndex[0];
              triVertex2 = vertexIndex[1];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < lastStrangeAngle; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              int endLeft = kk - 1;
              for (int i = 0; i <= endLeft; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = (horizons[0].coord[(2 * i + 0)] + twoPi);
                horizons[0].coord[(2 * kk + 1)] = horizons[0].coord[(2 * i + 1)];
                kk++;
              }

              horizons[0].coord[(2 * kk + 0)] = (horizons[0].coord[(2 * (endLeft + 1) + 0)] + twoPi);
              horizons[0].coord[(2 * kk + 1)] = horizons[0].coord[(2 * (endLeft + 1) + 1)];
              kk++;
              horizons[0].coord[(2 * kk + 0)] = horizons[0].coord[(2 * (kk - 1) + 0)];
              horizons[0].coord[(2 * kk + 1)] = -1.5707963267948966D;
              kk++;
              horizons[0].coord[(2 * kk + 0)] = horizons[0].coord[(2 * 0 + 0)];
              horizons[0].coord[(2 * kk + 1)] = -1.5707963267948966D;
              kk++;
              horizons[0].coord[(2 * kk + 0)] = horizons[0].coord[(2 * 0 + 0)];
              horizons[0].coord[(2 * kk + 1)] = horizons[0].coord[(2 * 0 + 1)];
              kk++;
              horizons[0].size = kk;
              return horizons;
            }
          }
        }
        else if (azimuthIndex == 4)
        {
          // Code 117 is a quadrilateral: 260 points from the first edge and 259 from each of three
          // more, 4 * 260 - 3 = 1037.
          int gridY = gridX * 4 - 3;
          horizons = new PeHorizon[1];
          horizons[0] = new PeHorizon();
          if (horizons[0] != null)
          {
            horizons[0].numPoints = 1;
            horizons[0].kind = 1;
            horizons[0].inclusive = 1;
            // replicate is fixed at 2 here rather than taken from a sign scan.
            horizons[0].replicate = 2;
            horizons[0].size = gridY;
            horizons[0].coord = new double[2 * horizons[0].size];
            if (horizons[0].coord != null)
            {
              int triVertex1 = vertexIndex[0];
              int triVertex2 = vertexIndex[1];
              double[] y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              int kk = 0;
              for (int i = 0; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              triVertex1 = vertexIndex[1];
              triVertex2 = vertexIndex[2];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              triVertex1 = vertexIndex[2];
              // subtype is 0, so vertex row 0 is the fourth corner.
              triVertex2 = subtype;
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }

              triVertex1 = subtype;
              triVertex2 = vertexIndex[0];
              y = PeMath.sampleGeodesic(radius, 0.0, vertex[triVertex1][0], vertex[triVertex1][1], vertex[triVertex2][0], vertex[triVertex2][1], gridX);
              for (int i = 1; i < gridX; i++)
              {
                horizons[0].coord[(2 * kk + 0)] = y[(2 * i + 0)];
                horizons[0].coord[(2 * kk + 1)] = y[(2 * i + 1)];
                kk++;
              }
              // Steps back onto the final sample, vertexIndex[0], and pins it to the first point
              // to close the ring.
              kk--;
              horizons[0].coord[(2 * kk + 0)] = horizons[0].coord[(2 * 0 + 0)];
              horizons[0].coord[(2 * kk + 1)] = horizons[0].coord[(2 * 0 + 1)];
              return horizons;
            }
          }
        }
      }

      return horizons;
    }
  }

  /**
   * Forward transform from longitude/latitude radians to flat-net units, overwriting array in
   * place for arraySize points; segmentLimit and arc are not read.
   */
  class NearestVertexRotator
    implements CoordinateTransform
  {
    public int transform(double[] spheroid, double[] parameters, int arraySize, double[] array, int[] segmentLimit, double[] arc)
    {
      double distance1 = 0.0D;
      double[] distanceOut = new double[1];
      double[] azimuth1 = new double[1];
      double[] azimuth2 = new double[1];
      double radius = spheroid[0];
      // Face code with the same truncation and fallback as the generators; 0 leaves every point on
      // its nearest face.
      int index = (int)(parameters[15] + 0.001D);
      if (index < 0) {
        index = 0;
      }
      if ((index > 20) && (index != 106) && (index != 206) && (index != 117) && (index != 217)) {
        index = 0;
      }

      // Distances in the same units as geodesic_distance results, scaled by radius, so the
      // thresholds hold for any sphere size.
      double triangle_size = 1.1071487177940904D * radius;
      double edge_size = 0.36486382811348317D * radius;
      double big_edge = 0.6523581397843682D * radius;

      // Face extent as size over √3, used with its half to build the split-piece test triangles
      // below.
      double closest_triangle_outer = triangle_size / 1.7320508075688772D;
      double closest_triangle_outer_half = closest_triangle_outer * 0.5D;
      double scale = 0.5257311121191336D;
      double scale_sqrt3 = 0.5773502691896257D * scale;
      double o7 = 0.5535743588970452D;

      int kk = 0;
      for (int i = 0; i < arraySize; i++)
      {
        // Normalises longitude with PeMath.delta before the distance search.
        double longitude = PeMath.delta(array[(2 * i + 0)]);
        double latitude = array[(2 * i + 1)];

        int closest_vertex = 0;
        double closest_distance = 1.0E+060D;
        // Searches rows 1–20 for the nearest vertex; a vertex closer than edge_size ends the
        // search at once.
        for (int k = 1; k <= 20; k++)
        {
          distanceOut[0] = distance1;
          azimuth1[0] = 0.0D;
          azimuth2[0] = 0.0D;
          PeMath.geodesic_distance(radius, 0.0, vertexCoords[k][0], vertexCoords[k][1], longitude, latitude, distanceOut, azimuth1, azimuth2);
          distance1 = distanceOut[0];
          if (distance1 < edge_size - 1.0E-006D)
          {
            closest_vertex = k;
            // -999 marks a firm match that a forced face code cannot override.
            closest_distance = (-999.0D);
            break;
          }
          if (distance1 < closest_distance) {
            closest_vertex = k;
            closest_distance = distance1;
          }
        }

        // With a face code set, a point whose nearest vertex is not code % 100 is moved to that
        // face when its nearest distance is at most big_edge. Code 217 thus forces face 17; points
        // farther than big_edge keep their own face.
        if ((index != 0) && (!MathUtil.isEqual(closest_distance, -999.0D)) && (closest_vertex != index % 100)
          && ((closest_distance < big_edge) || (MathUtil.isEqual(closest_distance, big_edge))))
        {
          closest_vertex = index % 100;
        }

        // Rotates by the face's eulerAngles: add [0] to longitude, turn y and z about the x axis
        // by [1], then add [2] to the new longitude.
        double[] array3 = PeMath.curv_to_cart(radius, 0.0, latitude, PeMath.delta(longitude + eulerAngles[closest_vertex][0]), 0.0D);
        double x1 = array3[0];
        double y1 = array3[1];
        double z1 = array3[2];

        double sin_spin1 = Math.sin(eulerAngles[closest_vertex][1]);
        double cos_spin1 = Math.cos(eulerAngles[closest_vertex][1]);

        // The returned pair is read as latitude then longitude.
        double[] array4 = PeMath.cart_to_curv(radius, 0.0, x1, cos_spin1 * y1 + sin_spin1 * z1, -sin_spin1 * y1 + cos_spin1 * z1);
        double latitude2 = array4[0];
        double longitude2 = array4[1];

        double[] array5 = PeMath.curv_to_cart(radius, 0.0, latitude2, PeMath.delta(longitude2 + eulerAngles[closest_vertex][2]), 0.0D);

        double x2_normal = array5[0] / radius;
        double y2_normal = array5[1] / radius;
        // Dividing x and y by z is a central projection onto a plane; the constant sets the scale
        // of that plane.
        double projected_scale_factor = 0.7946544722917661D / (array5[2] / radius);

        double x2_triangle = x2_normal * projected_scale_factor;
        // Three coordinates in the plane; v3 is defined so that v1 + v2 + v3 equals
        // 1.0514622242382672.
        double v1 = (y2_normal * projected_scale_factor + scale_sqrt3) / 0.8660254037844386D;
        double v2 = x2_triangle + (1.0514622242382672D - v1) / 2.0D;
        double v3 = 1.0514622242382672D - v1 - v2;

        // Each coordinate goes through the same atan mapping; TriangleMapper's Newton loop inverts
        // this step.
        double theta1 = o7 + Math.atan((v1 - scale) / 0.8506508083520399D);
        double theta2 = o7 + Math.atan((v2 - scale) / 0.8506508083520399D);
        double theta3 = o7 + Math.atan((v3 - scale) / 0.8506508083520399D);

        // Combines the three angles into flat coordinates: s1 is half of θ2 - θ3, and s2 is (2θ1 -
        // θ2 - θ3) / (2√3).
        double s1 = 0.5D * (theta2 - theta3);
        double s2 = 0.5773502691896257D * (2.0D * theta1 - theta2 - theta3) / 2.0D;

        double triangle_x = s1 * radius;
        double triangle_y = s2 * radius;

        int closest_triangle = closest_vertex;

        // Faces 6 and 17 are split in two pieces on the flat layout
        if (closest_vertex == 6)
        {
          boolean belongs = PeMath.pointInTriangle(0.0D, closest_triangle_outer, 0.0D, -closest_triangle_outer_half, triangle_size / 2.0D, -closest_triangle_outer_half, triangle_x, triangle_y);

          // A point in the test triangle goes to piece 21; otherwise positive x also goes to 21
          // and the rest stay on 6, so x > 0 always ends on 21.
          if (belongs)
            closest_triangle = 21;
          else
            closest_triangle = triangle_x > 0.0D ? 21 : 6;
        }
        else if (closest_vertex == 17)
        {
          boolean belongs = PeMath.pointInTriangle(0.0D, closest_triangle_outer, -triangle_size / 2.0D, -closest_triangle_outer_half, 0.0D, 0.0D, triangle_x, triangle_y);

          // Inside the test triangle gives piece 22; the origin stays on 17.
          if (belongs)
          {
            closest_triangle = 22;
          }
          else if ((triangle_x == 0.0D) && (triangle_y == 0.0D))
          {
            closest_triangle = 17;
          }
          else
          {
            // Other points stay on 17 when their angle lies from -150 to 90 degrees, otherwise 22.
            double angle = Math.atan2(triangle_y, triangle_x);
            closest_triangle = (angle <= 1.5707963267948966D) && (angle >= -2.617993877991494D) ? 17 : 22;
          }
        }

        // A chosen code overrides the split: 6 puts both pieces on 23, 106 keeps 6 whole, 206
        // moves 6 to 21; 17 and 117 keep 17 whole and 217 moves 17 to 22.
        switch (index)
        {
        case 6:
          if ((closest_triangle == 6) || (closest_triangle == 21)) closest_triangle = 23;
          break;
        case 17:
          if (closest_triangle == 22) closest_triangle = 17;
          break;
        case 106:
          if (closest_triangle == 21) closest_triangle = 6;
          break;
        case 117:
          if (closest_triangle == 22) closest_triangle = 17;
          break;
        case 206:
          if (closest_triangle == 6) closest_triangle = 21;
          break;
        case 217:
          if (closest_triangle == 17) closest_triangle = 22;
          break;
        default:
          break;
        }

        // Turns the face-local point by the piece's angle, then shifts it by its offset times
        // radius.
        double cos_rot_vertex = Math.cos(angleOffsets[closest_triangle]);
        double sin_rot_vertex = Math.sin(angleOffsets[closest_triangle]);

        double RX = cos_rot_vertex * triangle_x + -sin_rot_vertex * triangle_y;
        double RY = sin_rot_vertex * triangle_x + cos_rot_vertex * triangle_y;

        array[(2 * i + 0)] = RX + pointOffsets[closest_triangle][0] * radius;
        array[(2 * i + 1)] = RY + pointOffsets[closest_triangle][1] * radius;
        kk++;
      }

      // Counts every input point, so the result equals arraySize.
      return kk;
    }
  }

  /**
   * Inverse of NearestVertexRotator: reads flat-net points from array, writes longitude/latitude
   * radians back in place, and sets both values to NaN for points outside the net.
   */
  class TriangleMapper
    implements CoordinateTransform
  {
    /**
     * segmentLimit and the last array are not read.
     */
    public int transform(double[] spheroid, double[] parameters, int arraySize, double[] array, int[] segmentLimit, double[] ignored3)
    {
      double fx = 0.0D;
      double fy = 0.0D;
      double fz = 0.0D;
      boolean found = false;
      int replacement_triangle = 0;

      int[] higher_area_triangle_list = new int[2];
      double[] triangle_areas = new double[3];
      int[] orientation = new int[1];
      int[] start = new int[1];

      // Flat-net vertices in units of radius; input points are divided by radius to compare with
      // them.
      double[][] global_vertex = {
        { 0.0, 0.0 }, { -1.9375102561396584, 1.438228373065576 },
        { -0.8303615383455679, 1.438228373065576 }, { 0.2767871794485226, 1.438228373065576 },
        { 1.3839358972426132, 1.438228373065576 }, { 2.4910846150367036, 1.438228373065576 },
        { -2.4910846150367036, 0.4794094576885254 }, { -1.3839358972426132, 0.4794094576885254 },
        { -0.2767871794485226, 0.4794094576885254 }, { 0.8303615383455679, 0.4794094576885254 },
        { 1.9375102561396584, 0.4794094576885254 }, { 3.044658973933749, 0.4794094576885254 },
        { -3.044658973933749, -0.4794094576885254 }, { -1.9375102561396584, -0.4794094576885254 },
        { -0.8303615383455679, -0.4794094576885254 }, { 0.2767871794485226, -0.4794094576885254 },
        { 1.3839358972426132, -0.4794094576885254 }, { 2.4910846150367036, -0.4794094576885254 },
        { 3.044658973933749, -0.4794094576885254 }, { -2.214297435588181, -0.9588189153770508 },
        { -1.3839358972426132, -0.7990157628142089 }, { -0.8303615383455679, -1.1186220679398926 },
        { -2.4910846150367036, -1.438228373065576 }, { -1.3839358972426132, -1.438228373065576 },
        { -0.2767871794485226, -1.438228373065576 }, { 0.8303615383455679, -1.438228373065576 },
        { 1.9375102561396584, -1.438228373065576 }
      };

      // Rows 1–25 give three corners each; rows 24 and 25 are searched only when a face code is
      // set, and row 0 is never searched.
      int[][] triangle_index = { { 0, 0, 0 }, { 2, 1, 7 }, { 2, 7, 8 }, { 2, 8, 3 }, { 4, 9, 10 }, { 5, 10, 11 }, { 11, 17, 18 }, { 13, 7, 6 }, { 7, 13, 14 }, { 14, 8, 7 }, { 8, 14, 15 }, { 15, 9, 8 }, { 9, 15, 16 }, { 16, 10, 9 }, { 10, 16, 17 }, { 17, 11, 10 }, { 23, 13, 22 }, { 23, 13, 20 }, { 24, 15, 14 }, { 25, 16, 15 }, { 25, 26, 16 }, { 12, 19, 13 }, { 24, 21, 14 }, { 20, 14, 13 }, { 6, 12, 13 }, { 13, 14, 23 } };

      double radius = spheroid[0];
      int index = (int)(parameters[15] + 0.001D);
      if (index < 0) {
        index = 0;
      }
      if ((index > 20) && (index != 106) && (index != 206) && (index != 117) && (index != 217)) {
        index = 0;
      }

      double o7 = 0.5535743588970452D;
      double cos_oo = Math.cos(o7);
      double sin_oo = Math.sin(o7);
      double tan_oo = Math.tan(o7);
      // Constants for rebuilding the tangent-plane point after the Newton step.
      double unnormalized_hypotenuse = 0.6314757303333053D;
      double triangle_half_height_to_vertex = sin_oo * 0.5773502691896257D;

      int kk = 0;
      for (int fi = 0; fi < arraySize; fi++)
      {
        // Converts flat units back to table units.
        double longitude = array[(2 * fi + 0)] / radius;
        double latitude = array[(2 * fi + 1)] / radius;

        int higher_area_triangle = 0;
        // Searches rows 1–23 for option 0 and rows 1–25 otherwise.
        int tri_stop = index == 0 ? 24 : 26;

        // The first containing triangle wins, so a point on a shared edge goes to the lower row.
        for (int j = 1; j < tri_stop; j++)
        {
          int index0 = triangle_index[j][0];
          int index1 = triangle_index[j][1];
          int index2 = triangle_index[j][2];
          double fx0 = global_vertex[index0][0];
          double fy0 = global_vertex[index0][1];
          fx = global_vertex[index1][0];
          fy = global_vertex[index1][1];
          found = PeMath.pointInTriangle(fx0, fy0, fx, fy, global_vertex[index2][0], global_vertex[index2][1], longitude, latitude);
          if (found)
          {
            higher_area_triangle = j;
            break;
          }
        }

        // Outside every face: take the face the point misses by the least area
        if (higher_area_triangle == 0)
        {
          double cumulative_area = -1.0E+020D;
          for (int j = 1; j < tri_stop; j++)
          {
            int index0 = triangle_index[j][0];
            int index1 = triangle_index[j][1];
            int index2 = triangle_index[j][2];
            double fx0 = global_vertex[index0][0];
            double fy0 = global_vertex[index0][1];
            fx = global_vertex[index1][0];
            fy = global_vertex[index1][1];
            double fx2 = global_vertex[index2][0];
            double fy2 = global_vertex[index2][1];

            // Sign of the triangle's winding, used so the sub-areas come out non-negative for an
            // inside point.
            PeMath.orientation(fx0, fy0, fx, fy, fx2, fy2, orientation, start);

            // Signed areas of the point with each edge: all non-negative inside, and the most
            // negative one grows with distance outside.
            triangle_areas[0] = ((fx0 - longitude) * (fy - latitude) - (fy0 - latitude) * (fx - longitude)) / 2.0D;
            triangle_areas[1] = ((fx - longitude) * (fy2 - latitude) - (fy - latitude) * (fx2 - longitude)) / 2.0D;
            triangle_areas[2] = ((fx2 - longitude) * (fy0 - latitude) - (fy2 - latitude) * (fx0 - longitude)) / 2.0D;

            double min_area = 0.0D;
            for (int k = 0; k < 3; k++)
            {
              triangle_areas[k] *= (double) orientation[0];
              if (triangle_areas[k] < min_area) {
                min_area = triangle_areas[k];
              }
            }

            // Keeps the triangle whose worst sub-area is least negative, the one the point misses
            // by the least.
            if (min_area > cumulative_area)
            {
              cumulative_area = min_area;
              higher_area_triangle = j;
            }
          }

          // Rejects misses beyond a tolerance scaled by radius: -5e-05 at radius 6378137, half
          // that at half the radius.
          if (cumulative_area <= -5e-05 * radius / 6.378137E06)
          {
            higher_area_triangle = 0;
          }
        }

        if (higher_area_triangle == 0) {
          array[(2 * fi + 0)] = Double.NaN;
          array[(2 * fi + 1)] = Double.NaN;
          continue;
        }

        // Triangle 23 shares face 17's rotation and placement.
        if (higher_area_triangle == 23) higher_area_triangle = 17;

        int fr = 0;
        // Codes 6, 17, 106, 206, 117 and 217 change pieces at the split faces: some points become
        // NaN, some move directly, and some must also pass a test against the triangles in
        // higher_area_triangle_list.
        if (index != 0)
        {
          if ((higher_area_triangle == 24) && (index == 6)) {
            higher_area_triangle = 23;
          }
          else if ((higher_area_triangle == 25) && (index == 17)) {
            higher_area_triangle = 17;
          }
          else if ((higher_area_triangle == 24) && (index == 106)) {
            array[(2 * fi + 0)] = Double.NaN;
            array[(2 * fi + 1)] = Double.NaN;
            continue;
          }
          else if ((higher_area_triangle == 6) && (index == 6)) {
            array[(2 * fi + 0)] = Double.NaN;
            array[(2 * fi + 1)] = Double.NaN;
            continue;
          }
          else if ((higher_area_triangle == 24) && (index == 206)) {
            fr = 1;
            higher_area_triangle_list[0] = 21;
            replacement_triangle = 21;
          }
          else if ((higher_area_triangle == 21) && (index == 6)) {
            fr = 1;
            higher_area_triangle_list[0] = 24;
            replacement_triangle = 23;
          }
          else if ((higher_area_triangle == 25) && (index == 117)) {
            fr = 2;
            higher_area_triangle_list[0] = 17;
            higher_area_triangle_list[1] = 23;
            replacement_triangle = 17;
          }
          else if ((higher_area_triangle == 25) && (index == 217)) {
            fr = 1;
            higher_area_triangle_list[0] = 22;
            replacement_triangle = 22;
          }
          else if ((higher_area_triangle == 22) && (index == 17)) {
            fr = 1;
            higher_area_triangle_list[0] = 25;
            replacement_triangle = 17;
          }
        }

        // Accepts replacement_triangle when the point lies inside any listed triangle.
        if (fr > 0)
        {
          for (int j = 0; j < fr; j++)
          {
            int index0 = triangle_index[higher_area_triangle_list[j]][0];
            int index1 = triangle_index[higher_area_triangle_list[j]][1];
            int index2 = triangle_index[higher_area_triangle_list[j]][2];
            double fx0 = global_vertex[index0][0];
            double fy0 = global_vertex[index0][1];
            fx = global_vertex[index1][0];
            fy = global_vertex[index1][1];
            found = PeMath.pointInTriangle(fx0, fy0, fx, fy, global_vertex[index2][0], global_vertex[index2][1], longitude, latitude);
            if (found)
            {
              higher_area_triangle = replacement_triangle;
              break;
            }
          }

          // Otherwise measures the miss against the listed triangles with the same area test;
          // within tolerance the point takes replacement_triangle, beyond it both outputs become
          // NaN.
          if (!found)
          {
            double cumulative_area = -1.0E+020D;
            for (int j = 0; j < fr; j++)
            {
              int index0 = triangle_index[higher_area_triangle_list[j]][0];
              int index1 = triangle_index[higher_area_triangle_list[j]][1];
              int index2 = triangle_index[higher_area_triangle_list[j]][2];
              double fx0 = global_vertex[index0][0];
              double fy0 = global_vertex[index0][1];
              fx = global_vertex[index1][0];
              fy = global_vertex[index1][1];
              double fx2 = global_vertex[index2][0];
              double fy2 = global_vertex[index2][1];

              PeMath.orientation(fx0, fy0, fx, fy, fx2, fy2, orientation, start);

              triangle_areas[0] = ((fx0 - longitude) * (fy - latitude) - (fy0 - latitude) * (fx - longitude)) / 2.0D;
              triangle_areas[1] = ((fx - longitude) * (fy2 - latitude) - (fy - latitude) * (fx2 - longitude)) / 2.0D;
              triangle_areas[2] = ((fx2 - longitude) * (fy0 - latitude) - (fy2 - latitude) * (fx0 - longitude)) / 2.0D;

              double min_area = 0.0D;
              for (int k = 0; k < 3; k++)
              {
                triangle_areas[k] *= (double) orientation[0];
                if (triangle_areas[k] < min_area) {
                  min_area = triangle_areas[k];
                }
              }

              if (min_area > cumulative_area) {
                cumulative_area = min_area;
                higher_area_triangle = replacement_triangle;
              }
            }

            if (cumulative_area <= -5e-05 * radius / 6.378137E06)
            {
              array[(2 * fi + 0)] = Double.NaN;
              array[(2 * fi + 1)] = Double.NaN;
              continue;
            }
          }
        }

        // Undoes the forward placement: subtract the piece offset, then turn by the negative
        // angle.
        double cos_rot_long = Math.cos(-angleOffsets[higher_area_triangle]);
        double sin_rot_long = Math.sin(-angleOffsets[higher_area_triangle]);

        double x_relative_to_vertex = longitude - pointOffsets[higher_area_triangle][0];
        double y_relative_to_vertex = latitude - pointOffsets[higher_area_triangle][1];

        double x_relative = cos_rot_long * x_relative_to_vertex - sin_rot_long * y_relative_to_vertex;
        double y_relative = sin_rot_long * x_relative_to_vertex + cos_rot_long * y_relative_to_vertex;

        // Maps pieces 21 and 23 to face 6 and piece 22 to face 17, because eulerAngles only has
        // rows for faces 0–20.
        int higher_area_triangle_duplicate = higher_area_triangle != 21 && higher_area_triangle != 23 ? (higher_area_triangle == 22 ? 17 : higher_area_triangle) : 6;

        // Terms of the equation whose root θ inverts the forward atan mapping.
        double J = -o7 + 1.7320508075688772D * y_relative - x_relative;
        double K = -o7 - 2.0D * x_relative;
        double theta = x_relative + o7;

        // Newton iteration for the face angle
        for (int icount = 0; icount < 100; icount++)
        {
          // The sum of three tangents plus tan(o7) is driven to zero; its derivative is the sum of
          // squared secants, so each pass is a Newton step. It stops when MathUtil.isEqual reports
          // no change, or after 100 passes with the last value kept.
          double f_of_theta = Math.tan(theta + J) + Math.tan(theta - o7) + Math.tan(theta + K) + tan_oo;
          double MJ = 1.0D / Math.cos(theta + J);
          double MI = 1.0D / Math.cos(theta - o7);
          double MK = 1.0D / Math.cos(theta + K);
          double next_theta = theta - f_of_theta / (MJ * MJ + MI * MI + MK * MK);
          if (MathUtil.isEqual(theta, next_theta))
          {
            theta = next_theta;
            break;
          }
          theta = next_theta;
        }

        // Rebuilds the tangent-plane coordinates from the solved angle.
        double tan_theta2 = (Math.tan(1.7320508075688772D * y_relative + (theta + (theta - 2.0D * x_relative)) / 2.0D - o7) + tan_oo) * cos_oo;
        double tan_theta3 = (Math.tan(theta - o7) + tan_oo) * cos_oo - sin_oo + tan_theta2 * 0.5D;
        double tan_theta4 = tan_theta2 * 0.8660254037844386D - triangle_half_height_to_vertex;

        // Rescales the tangent-plane point by final_correction, then multiplies by radius before
        // converting back to latitude and longitude.
        double final_correction = 0.7946544722917661D / Math.sqrt(tan_theta3 * tan_theta3 + tan_theta4 * tan_theta4 + unnormalized_hypotenuse);
        double normalized_hypotenuse = final_correction / 0.7946544722917661D;
        double tan_theta3_corrected = normalized_hypotenuse * tan_theta3;
        double tan_theta4_corrected = normalized_hypotenuse * tan_theta4;
        double cart_x = tan_theta3_corrected * radius;
        double cart_y = tan_theta4_corrected * radius;
        double cart_z = final_correction * radius;

        double[] array2 = PeMath.cart_to_curv(radius, 0.0, cart_x, cart_y, cart_z);
        double latitude2 = array2[0];
        double longitude2 = array2[1];

        // Undoes the face rotation in reverse: subtract [2] from longitude, turn by -[1] about the
        // x axis, then subtract [0].
        double resc0 = PeMath.delta(longitude2 - eulerAngles[higher_area_triangle_duplicate][2]);
        double unnormalized_5 = Math.sin(-eulerAngles[higher_area_triangle_duplicate][1]);
        double unnormalized_6 = Math.cos(-eulerAngles[higher_area_triangle_duplicate][1]);

        double[] array3 = PeMath.curv_to_cart(radius, 0.0, latitude2, resc0, 0.0D);
        fx = array3[0];
        fy = unnormalized_6 * array3[1] + unnormalized_5 * array3[2];
        fz = -unnormalized_5 * array3[1] + unnormalized_6 * array3[2];

        double[] array4 = PeMath.cart_to_curv(radius, 0.0, fx, fy, fz);
        double resc0_2 = array4[0];
        double resc1_2 = array4[1];

        double resc1 = PeMath.delta(resc1_2 - eulerAngles[higher_area_triangle_duplicate][0]);
        // At either pole longitude is undefined, so it is fixed at π.
        if (MathUtil.isEqual(MathUtil.abs(resc0_2), 1.5707963267948966D))
          resc1 = 3.141592653589793D;
        array[(2 * fi + 0)] = resc1;
        array[(2 * fi + 1)] = resc0_2;
        kk++;
      }

      // Counts only points that got coordinates; points set to NaN are not included.
      return kk;
    }
  }
}
