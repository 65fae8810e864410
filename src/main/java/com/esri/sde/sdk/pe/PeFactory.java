package com.esri.sde.sdk.pe;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Use this class to create the objects and parameters that make up coordinate systems and datums.
 * Use other functions to query for the available factory objects.
 */

public class PeFactory
{
    /**
     * Status threshold for factory default returns.  Acceptable returns require a status
     * code equal to or less than this threshold.
     */
    private static int statusThreshold = 8;
    /**
     * Factory method to determine the code for a given PE object.
     * The list of codes is traversed.  For each code, the PE object
     * is created and compared to the input object.  If it matches,
     * and its operation status is less than the currently known best
     * it is ranked for the next comparison.  The traversal stops if
     * the operation status is less than or equal to the current status
     * threshold.
     * @param obj object to be coded
     * @return identification code for input PE object
     */
    public static int getCode( PeObject obj )
        throws PeProjectionException
    {
        // A null argument is rejected before any type test. Every other input returns an int, and
        // 0 means no acceptable match was found.
        if ( obj == null )
        {
            throw new PeProjectionException( "Invalid Arguments." );
        }
        // statusCount is shared by every branch. It is read only in branches that call getStatus.
        // The unit, spheroid, prime meridian, projection, parameter, method and HT method searches
        // ignore status and return their first equal candidate.
        int ind,i;
        int statusCount = 0;
        boolean equals;
        int code = 0;
        
        // Each branch walks its own family of inclusive code ranges. For every code it builds the
        // registry object, compares it to the input and deletes it before deciding, so no
        // candidate created here outlives the call.
        if ( obj instanceof PeProjectedCS )
        {
            PeProjectedCS src = (PeProjectedCS)obj;
            PeProjectedCS dest = null;
            
            int bestCode = 0;
            // A match is remembered only if its status is strictly below this ceiling of 64. A
            // match with status 64 or more can never become bestCode, and equal statuses never
            // replace an earlier code.
            int bestStatusCount = 64;
            
            // Ranges are visited in table order and codes in ascending order within each range.
            // Among matches with the same status, the first code reached stays as bestCode.
            for ( ind = 0 ; ind < CodeRangeTable.ranges2000.length ; ind++ )
            {
                // Both bounds are inclusive, so a range stored as {10, 12} tries codes 10, 11 and
                // 12.
                for ( i = CodeRangeTable.ranges2000[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges2000[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        // A code inside a listed range may still be absent from the registry.
                        // Creation then throws, and the code is passed over without ending the
                        // search.
                        dest = projcs( i );
                    }
                    catch (PeProjectionException e )
                    {
                        // With PeObject.debug set, a creation failure is not passed over and
                        // execution continues with dest as it was.
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        // The ranking uses the status of the registry candidate, not the status of
                        // the input object.
                        statusCount = dest.getStatus();
                        if ( PeObject.debug )
                        {
                            // In debug mode every comparison is forced to a mismatch, so this
                            // branch can only end by returning bestCode.
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        // The candidate is released here, before the result is decided, so the
                        // early return below leaves no candidate undeleted.
                        dest.delete();
                    }
                    if ( equals )
                    {
                        // A match whose status is at or under statusThreshold (8) ends the search
                        // at once. Any other match only competes for bestCode. For example, a
                        // match with status 12 is kept, a later one with status 10 replaces it,
                        // and a later one with status 5 is returned immediately.
                        if ( statusCount <= statusThreshold )
                        {
                            return i;
                        }
                        else if ( statusCount < bestStatusCount )
                        {
                            bestStatusCount = statusCount;
                            bestCode = i;
                        }
                    }
                    // In debug mode only the first code of the first range is tried.
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            // Reached only when no match met the threshold. The result is the lowest-status match
            // above the threshold, or 0 if there was none.
            return bestCode;
        }
        else if ( obj instanceof PeGeographicCS )
        {
            // Geographic systems use the same ranked search as projected systems, over the 4000
            // ranges, and are compared through isEqual.
            PeGeographicCS src = (PeGeographicCS)obj;
            PeGeographicCS dest = null;
            
            int bestCode = 0;
            int bestStatusCount = 64;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges4000.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges4000[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges4000[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        // A failed creation skips the code outside debug mode, as for projected
                        // systems.
                        dest = geogcs( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        // The status of the geographic candidate decides whether its match ends
                        // the search or only competes for bestCode.
                        statusCount = dest.getStatus();
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        if ( statusCount <= statusThreshold )
                        {
                            return i;
                        }
                        else if ( statusCount < bestStatusCount )
                        {
                            bestStatusCount = statusCount;
                            bestCode = i;
                        }
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            // Returns the best match above the threshold, or 0.
            return bestCode;
        }
        else if ( obj instanceof PeVertCS )
        {
            // Vertical systems use the same ranked search over the 5700 ranges.
            PeVertCS src = (PeVertCS)obj;
            PeVertCS dest = null;
            
            int bestCode = 0;
            int bestStatusCount = 64;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges5600.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges5600[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges5600[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = vertcs( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        // The status of the vertical candidate ranks the match.
                        statusCount = dest.getStatus();
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        if ( statusCount <= statusThreshold )
                        {
                            return i;
                        }
                        else if ( statusCount < bestStatusCount )
                        {
                            bestStatusCount = statusCount;
                            bestCode = i;
                        }
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            // Returns the best match above the threshold, or 0.
            return bestCode;
        }
        else if ( obj instanceof PeUnit )
        {
            // Units are searched in the 9100 ranges first and then in the 9000 ranges. The first
            // equal unit is returned without any status ranking.
            PeUnit src = (PeUnit)obj;
            PeUnit dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges9100.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges9100[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges9100[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = unit( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        // The first equal unit in the 9100 ranges is returned, even if the 9000
                        // ranges hold another equal unit.
                        return i;
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            
            // When the first range family gave no match, the same input is searched again over the
            // second family.
            src = (PeUnit)obj;
            dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges9000.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges9000[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges9000[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = unit( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        // The first equal unit in the 9000 ranges is returned.
                        return i;
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
        }
        // An unsuccessful unit search also reaches this point. The remaining type tests still run,
        // and when none of them returns, the method ends at the final return of 0.
        if ( obj instanceof PeSpheroid )
        {
            // Spheroids are matched on the 7000 ranges and return their first equal candidate
            // without status ranking.
            PeSpheroid src = (PeSpheroid)obj;
            PeSpheroid dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges7000.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges7000[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges7000[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = spheroid( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        // No status check applies here; equality alone decides.
                        return i;
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
        }
        if ( obj instanceof PeDatum )
        {
            // Datums use the ranked search over the 6000 ranges: a match at or under the threshold
            // returns at once, and otherwise the lowest status wins.
            PeDatum src = (PeDatum)obj;
            PeDatum dest = null;
            
            int bestCode = 0;
            int bestStatusCount = 64;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges6000.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges6000[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges6000[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = datum( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        // The datum candidate's status ranks the match.
                        statusCount = dest.getStatus();
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        if ( statusCount <= statusThreshold )
                        {
                            return i;
                        }
                        else if ( statusCount < bestStatusCount )
                        {
                            bestStatusCount = statusCount;
                            bestCode = i;
                        }
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            // Returns the best datum match above the threshold, or 0.
            return bestCode;
        }
        else if ( obj instanceof PeVDatum )
        {
            // Vertical datums are ranked by status over the 5100 ranges, like datums.
            int bestCode = 0;
            int bestStatusCount = 64;
            PeVDatum src = (PeVDatum)obj;
            PeVDatum dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges5100.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges5100[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges5100[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = vdatum( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        // The vertical datum candidate's status ranks the match.
                        statusCount = dest.getStatus();
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        if ( statusCount <= statusThreshold )
                        {
                            return i;
                        }
                        else if ( statusCount < bestStatusCount )
                        {
                            bestStatusCount = statusCount;
                            bestCode = i;
                        }
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            // Returns the best vertical datum match above the threshold, or 0.
            return bestCode;
        }
        else if ( obj instanceof PePrimeMeridian )
        {
            // Prime meridians are matched on the 8900 ranges, and the first equal candidate is
            // returned.
            PePrimeMeridian src = (PePrimeMeridian)obj;
            PePrimeMeridian dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges8900.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges8900[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges8900[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = primem( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        return i;
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
        }
        if ( obj instanceof PeProjection )
        {
            // Projections are matched on the 43000 ranges, and the first equal candidate is
            // returned.
            PeProjection src = (PeProjection)obj;
            PeProjection dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges43000.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges43000[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges43000[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = projection( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        return i;
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
        }
        if ( obj instanceof PeParameters )
        {
            // Parameters are matched on the 100000 ranges, and the first equal candidate is
            // returned.
            PeParameters src = (PeParameters)obj;
            PeParameters dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges100000.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges100000[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges100000[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = parameter( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        return i;
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
        }
        if ( obj instanceof PeMethod )
        {
            // Methods are matched on the 9600 ranges, and the first equal candidate is returned.
            PeMethod src = (PeMethod)obj;
            PeMethod dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges9600.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges9600[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges9600[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = method( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        return i;
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
        }
        if ( obj instanceof PeHTMethod )
        {
            // HT methods are matched on the 119600 ranges through htmethod, and the first equal
            // candidate is returned.
            PeHTMethod src = (PeHTMethod)obj;
            PeHTMethod dest = null;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges119600.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges119600[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges119600[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = htmethod( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        return i;
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
        }
        if ( obj instanceof PeGeogTransformations )
        {
            // Geographic transformations are ranked by status over the 8000 ranges, like datums.
            PeGeogTransformations src = (PeGeogTransformations)obj;
            PeGeogTransformations dest = null;
            
            int bestCode = 0;
            int bestStatusCount = 64;
            
            for ( ind = 0 ; ind < CodeRangeTable.ranges1000.length ; ind++ )
            {
                for ( i = CodeRangeTable.ranges1000[ ind][ 0 ] ;
                    i <= CodeRangeTable.ranges1000[ ind][ 1 ] ; i++ )
                {
                    equals = false;
                    try
                    {
                        dest = geogtran( i );
                    }
                    catch (PeProjectionException e )
                    {
                        if ( !PeObject.debug )
                        {
                            continue; // skip codes that cannot be created
                        }
                    }
                    if ( ( src != null ) && ( dest != null ) )
                    {
                        equals = src.isEqual( dest );
                        // The transformation candidate's status ranks the match.
                        statusCount = dest.getStatus();
                        if ( PeObject.debug )
                        {
                            equals = false;
                        }
                    }
                    if ( dest != null )
                    {
                        dest.delete();
                    }
                    if ( equals )
                    {
                        if ( statusCount <= statusThreshold )
                        {
                            return i;
                        }
                        else if ( statusCount < bestStatusCount )
                        {
                            bestStatusCount = statusCount;
                            bestCode = i;
                        }
                    }
                    if ( PeObject.debug == true )
                    {
                        break;
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            // Returns the best transformation match above the threshold, or 0.
            return bestCode;
        }
        
        // Reached for input types that no branch handles and after unsuccessful first-match
        // searches; 0 means no code.
        return code;
    }
    /**
     * Factory method to create a PE object for each code in a list.
     * @param codeList codes of the objects to be generated
     * @return PE objects for the input codes
     */
    public static PeObject[] factory( int codeList[] )
        throws PeProjectionException
    {
        // The result has the same length as codeList, and a null codeList fails here with
        // NullPointerException. An entry is null when its code lies in no known range. A
        // PeProjectionException for any code propagates, and the partly filled array is discarded.
        PeObject[] objList = new PeObject[codeList.length];
        
        for ( int i = 0 ; i < codeList.length ; i++ )
        {
            objList[i] = factory( codeList[i] );
            // In debug mode only the first entry is created and the rest stay null.
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        return objList;
    }
    /**
     * Factory method to generate a PE object for a code.
     * @param code identification code for object to be generated.
     * @return PE object for input code, or null if the code is in no known range
     */
    public static PeObject factory( int code )
        throws PeProjectionException
    {
        // obj stays null and is returned when no range contains the code.
        PeObject obj = null;
        int ind;
        
        // Families are tried in a fixed order: units (9000 ranges, then 9100), spheroids, prime
        // meridians, datums, projections, methods, parameters, geographic systems, projected
        // systems, geographic transformations, vertical datums and vertical systems. The first
        // range that contains the code decides the object type. If ranges of two families
        // overlapped, the family tried earlier would win.
        for ( ind = 0 ; ind < CodeRangeTable.ranges9000.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges9000[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges9000[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                // A code inside a range goes to the creator even if the registry holds no entry
                // for it. A MissingResourceException raised there reaches the caller as
                // PeProjectionException rather than as a null result.
                return unit( code );
            }
            // In debug mode only the first range of each family is examined before moving to the
            // next family.
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges9100.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges9100[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges9100[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                // Codes in either unit range family are created through unit(int).
                return unit( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges7000.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges7000[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges7000[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                // Spheroid codes are created through spheroid(int).
                return spheroid( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges8900.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges8900[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges8900[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                return primem( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges6000.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges6000[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges6000[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                // Datum codes are created through datum(int).
                return datum( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges43000.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges43000[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges43000[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                return projection( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges9600.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges9600[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges9600[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                return method( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges100000.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges100000[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges100000[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                return parameter( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges4000.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges4000[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges4000[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                return geogcs( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges2000.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges2000[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges2000[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                return projcs( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges1000.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges1000[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges1000[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                // Transformation codes are created through geogtran(int).
                return geogtran( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges5100.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges5100[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges5100[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                return vdatum( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        for ( ind = 0 ; ind < CodeRangeTable.ranges5600.length ; ind++ )
        {
            if ( ( code < CodeRangeTable.ranges5600[ ind][ 0 ] ) ||
                ( code > CodeRangeTable.ranges5600[ ind][ 1 ] ) )
            {
                // not in this range
            }
            else
            {
                return vertcs( code );
            }
            if ( PeObject.debug == true )
            {
                break;
            }
        }
        
        // Null tells the caller that the code lies in none of the tried ranges.
        return obj;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int unit( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            // A new registry is built on every call. A missing entry is reported as
            // PeProjectionException with status -1, and its message joins the resource message,
            // the class name and the missing key.
            UnitRegistry reg = new UnitRegistry();
            code = reg.resolveCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int spheroid( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            SpheroidRegistry reg = new SpheroidRegistry();
            code = reg.resolveCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int datum( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            DatumRegistry reg = new DatumRegistry();
            code = reg.resolveCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int vdatum( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            VerticalDatumRegistry reg = new VerticalDatumRegistry();
            // Vertical datum names are resolved through getCode rather than resolveCode.
            code = reg.getCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int primem( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            // Prime meridian names are resolved through PrimeMeridianFactory rather than a
            // registry class.
            PrimeMeridianFactory reg = new PrimeMeridianFactory();
            code = reg.resolveCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int geogcs( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            PeGeographicCSCatalog reg = new PeGeographicCSCatalog();
            code = reg.lookupCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int parameter( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            ParamPropsFactory reg = new ParamPropsFactory();
            code = reg.lookupParameterCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int projection( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            ProjectionRegistry reg = new ProjectionRegistry();
            code = reg.resolveCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int projcs( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            ProjCSRegistry reg = new ProjCSRegistry();
            code = reg.resolveCode( name );
        }
        catch (MissingResourceException mre )
        {
            // Only the resource message is carried into the exception here. The class name and key
            // are not included.
            throw new PeProjectionException( -1,
                mre.getMessage() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int vertcs( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            VertCSRegistry reg = new VertCSRegistry();
            // Vertical system names are resolved through parseCode, and a failure carries only the
            // resource message.
            code = reg.parseCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int method( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            MethodPropsFactory reg = new MethodPropsFactory();
            code = reg.lookupMethodCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to look up the code of a PE object from a name.
     * @param name name of the object.
     * @return the code number for the object
     */
    public static int geogtran( String name )
        throws PeProjectionException
    {
        int code;
        try
        {
            GeogTransformRegistry reg = new GeogTransformRegistry();
            code = reg.resolveCode( name );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return code;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeUnit unit( int code )
        throws PeProjectionException
    {
        PeUnit obj = null;
        try
        {
            UnitRegistry reg = new UnitRegistry();
            // The code is passed to the registry as its decimal text, so 123 becomes "123" and -5
            // becomes "-5". The cast throws ClassCastException if the registry returns an object
            // of another type. A null from the registry is returned as null.
            obj = (PeUnit)reg.createFromCode( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeSpheroid spheroid( int code )
        throws PeProjectionException
    {
        PeSpheroid obj = null;
        try
        {
            SpheroidRegistry reg = new SpheroidRegistry();
            // The spheroid code is passed as decimal text, and the result is cast to PeSpheroid.
            obj = (PeSpheroid)reg.createFromCode( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeDatum datum( int code )
        throws PeProjectionException
    {
        PeDatum obj = null;
        try
        {
            DatumRegistry reg = new DatumRegistry();
            // The datum code is passed as decimal text, and the result is cast to PeDatum.
            obj = (PeDatum)reg.createFromCode( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeVDatum vdatum( int code )
        throws PeProjectionException
    {
        PeVDatum obj = null;
        try
        {
            VerticalDatumRegistry reg = new VerticalDatumRegistry();
            // The vertical datum registry creates its objects through getDatum rather than
            // createFromCode.
            obj = (PeVDatum)reg.getDatum( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PePrimeMeridian primem( int code )
        throws PeProjectionException
    {
        PePrimeMeridian obj = null;
        try
        {
            PrimeMeridianFactory reg = new PrimeMeridianFactory();
            // Prime meridians are created through PrimeMeridianFactory from the code text.
            obj = (PePrimeMeridian)reg.createFromCode( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeGeographicCS geogcs( int code )
        throws PeProjectionException
    {
        PeGeographicCS obj = null;
        try
        {
            PeGeographicCSCatalog reg = new PeGeographicCSCatalog();
            // The geographic system code is passed as decimal text, and the result is cast to
            // PeGeographicCS.
            obj = (PeGeographicCS)reg.getGeographicCS( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeParameters parameter( int code )
        throws PeProjectionException
    {
        PeParameters obj = null;
        try
        {
            ParamPropsFactory reg = new ParamPropsFactory();
            obj = (PeParameters)reg.getParameter( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeProjection projection( int code )
        throws PeProjectionException
    {
        PeProjection obj = null;
        try
        {
            ProjectionRegistry reg = new ProjectionRegistry();
            obj = (PeProjection)reg.createFromCode( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeProjectedCS projcs( int code )
        throws PeProjectionException
    {
        PeProjectedCS obj = null;
        try
        {
            ProjCSRegistry reg = new ProjCSRegistry();
            // The projected system code is passed as decimal text, and the result is cast to
            // PeProjectedCS.
            obj = (PeProjectedCS)reg.createFromCode( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeVertCS vertcs( int code )
        throws PeProjectionException
    {
        PeVertCS obj = null;
        try
        {
            VertCSRegistry reg = new VertCSRegistry();
            // The vertical system registry creates its objects through getByCodeText.
            obj = (PeVertCS)reg.getByCodeText( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeMethod method( int code )
        throws PeProjectionException
    {
        PeMethod obj = null;
        try
        {
            MethodPropsFactory reg = new MethodPropsFactory();
            obj = (PeMethod)reg.getMethod( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeHTMethod htmethod( int code )
        throws PeProjectionException
    {
        PeHTMethod obj = null;
        try
        {
            HTMethodRegistry reg = new HTMethodRegistry();
            // This registry is given the code text through resolveCode, and the result is cast to
            // PeHTMethod.
            obj = (PeHTMethod)reg.resolveCode( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Factory function to create a PE object from a code.
     * @param code code of the object to be created.
     * @return a PE object
     */
    public static PeGeogTransformations geogtran( int code )
        throws PeProjectionException
    {
        PeGeogTransformations obj = null;
        try
        {
            GeogTransformRegistry reg = new GeogTransformRegistry();
            // The transformation code is passed as decimal text, and the result is cast to
            // PeGeogTransformations.
            obj = (PeGeogTransformations)reg.createFromCode( new String( "" + code ));
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return obj;
    }
    /**
     * Returns an array of int containing the list of supported datum codes.
     * @return the sorted list of datum codes
     */
    public static int[] datumCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            DatumRegistry reg = new DatumRegistry();
            // The enumeration is copied into a Vector first so the count is known before the int
            // array is allocated. Each element must be an Integer; any other type raises
            // ClassCastException during the copy into the array.
            Enumeration codeEnum = reg.listCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                // In debug mode only the first code is collected, so the result has at most one
                // entry.
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            // An empty enumeration yields a zero-length array, not null.
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                // The cast requires each listed code to be an Integer.
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            // Sorted ascending; duplicate codes from the registry are kept.
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported vertical datum codes.
     * @return the sorted list of vertical datum codes
     */
    public static int[] vdatumCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            VerticalDatumRegistry reg = new VerticalDatumRegistry();
            // The vertical datum registry lists its codes through getCodes.
            Enumeration codeEnum = reg.getCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported geographic
     * coordinate system codes.
     * @return the sorted list of geographic CS codes
     */
    public static int[] geogcsCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            PeGeographicCSCatalog reg = new PeGeographicCSCatalog();
            // Geographic system codes are read through listCodes, like datum codes.
            Enumeration codeEnum = reg.getCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported geographic
     * transformation codes.
     * @return the sorted list of geographic transformation codes
     */
    public static int[] geogtranCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            GeogTransformRegistry reg = new GeogTransformRegistry();
            // Transformation codes are read through listCodes.
            Enumeration codeEnum = reg.listCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported method codes.
     * @return the sorted list of method codes
     */
    public static int[] methodCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            MethodPropsFactory reg = new MethodPropsFactory();
            Enumeration codeEnum = reg.getMethodIds();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported parameter codes.
     * @return the sorted list of parameter codes
     */
    public static int[] parameterCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            ParamPropsFactory reg = new ParamPropsFactory();
            Enumeration codeEnum = reg.getParameterIds();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported projected
     * coordinate system codes.
     * @return the sorted list of projected CS codes
     */
    public static int[] projcsCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            ProjCSRegistry reg = new ProjCSRegistry();
            // Projected system codes are read through listCodes.
            Enumeration codeEnum = reg.listCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported vertical
     * coordinate system codes.
     * @return the sorted list of vertical CS codes
     */
    public static int[] vertcsCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            VertCSRegistry reg = new VertCSRegistry();
            // The vertical system registry lists its codes through availableCodes.
            Enumeration codeEnum = reg.availableCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported prime meridian codes.
     * @return the sorted list of prime meridian codes
     */
    public static int[] primemCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            PrimeMeridianFactory reg = new PrimeMeridianFactory();
            // Prime meridian codes come from PrimeMeridianFactory.listCodes.
            Enumeration codeEnum = reg.listCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported projection codes.
     * @return the sorted list of projection codes
     */
    public static int[] projectionCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            ProjectionRegistry reg = new ProjectionRegistry();
            Enumeration codeEnum = reg.listCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported spheroid codes.
     * @return the sorted list of spheroid codes
     */
    public static int[] spheroidCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            SpheroidRegistry reg = new SpheroidRegistry();
            // Spheroid codes are read through listCodes and sorted ascending below.
            Enumeration codeEnum = reg.listCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                dvec.add( codeEnum.nextElement());
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported unit codes.
     * @return the sorted list of unit codes
     */
    public static int[] angularUnitCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            // Of the codes the unit registry lists, the angular units are those in the 9100
            // ranges.
            UnitRegistry reg = new UnitRegistry();
            Enumeration codeEnum = reg.listCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                Integer unitCode = (Integer) codeEnum.nextElement();
                for ( int ind = 0 ; ind < CodeRangeTable.ranges9100.length ; ind++ )
                {
                    if ( ( unitCode.intValue() >= CodeRangeTable.ranges9100[ ind][ 0 ] ) &&
                        ( unitCode.intValue() <= CodeRangeTable.ranges9100[ ind][ 1 ] ) )
                    {
                        dvec.add( unitCode );
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Returns an array of int containing the list of supported unit codes.
     * @return the sorted list of unit codes
     */
    public static int[] linearUnitCodelist()
        throws PeProjectionException
    {
        int[] codelist = null;
        try
        {
            // Of the codes the unit registry lists, the linear units are those in the 9000
            // ranges.
            UnitRegistry reg = new UnitRegistry();
            Enumeration codeEnum = reg.listCodes();
            Vector dvec = new Vector();
            
            while ( codeEnum.hasMoreElements() )
            {
                Integer unitCode = (Integer) codeEnum.nextElement();
                for ( int ind = 0 ; ind < CodeRangeTable.ranges9000.length ; ind++ )
                {
                    if ( ( unitCode.intValue() >= CodeRangeTable.ranges9000[ ind][ 0 ] ) &&
                        ( unitCode.intValue() <= CodeRangeTable.ranges9000[ ind][ 1 ] ) )
                    {
                        dvec.add( unitCode );
                    }
                }
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            int num = dvec.size();
            codelist = new int[num];
            
            int i;
            for ( i = 0 ; i < num ; i++ )
            {
                codelist[i] = ( (Integer) dvec.elementAt( i ) ).intValue();
                if ( PeObject.debug == true )
                {
                    break;
                }
            }
            java.util.Arrays.sort( codelist );
        }
        catch (MissingResourceException mre )
        {
            throw new PeProjectionException( -1,
                mre.getMessage() + mre.getClassName() + ", code = " + mre.getKey() );
        }
        return codelist;
    }
    /**
     * Releases a code list; nothing needs to be freed explicitly.
     */
    public static void destroyCodelist( int[] codelist )
    {
        // Assigning null changes only this method's parameter. The caller's reference is
        // unaffected, and the array is reclaimed once nothing refers to it.
        if ( codelist != null )
        {
            codelist = null;
        }
    }
}
