package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
* Projected coordinate system, made of a name, a geographic coordinate system, a projection,
* parameters as listed in the {@link PeParmList} class and a linear unit.<br>
* Well-known text form:<br>
*     PROJCS["name",GEOGCS[...],PROJECTION["name"],PARAMETER["name",value],...,UNIT["name",factor]]<br>
*/

public class PeProjectedCS extends PeCoordinateSystem
{
    /**
     * status is 1 when built from parts, 2 when parsed and 0 after delete.
     */
    private int status;
    private String name;
    private PeGeographicCS geogCS;
    private PeProjection projection;
    /**
     * Sixteen slots, indexed by the PeParmList index. toString, isEqual and clone all walk exactly
     * 16.
     */
    private PeParameters parameters[];
    private PeUnit unit;

    /**
     * Creates a projected coordinate system from its parts. The parts and the parameter array are
     * stored as given, not copied.
     *
     * @param name       Name of the projected coordinate system.
     * @param geogCS     Geographic coordinate system it is based on.
     * @param projection Projection.
     * @param parameters Sixteen parameter slots, indexed as in PeParmList; empty slots are null.
     * @param unit       Linear unit.
     * @throws PeProjectionException If any argument is null.
     */
    public PeProjectedCS(String name, PeGeographicCS geogCS, PeProjection projection,
        PeParameters parameters[], PeUnit unit) throws PeProjectionException
    {
        if (name == null || geogCS == null || projection == null || parameters == null
            || unit == null)
        {
            throw new PeProjectionException(-100, "ERROR: PeProjectedCS has null arguments.");
        }

        this.name = name;
        this.geogCS = geogCS;
        this.projection = projection;
        this.parameters = parameters;
        this.unit = unit;
        status = 1;
    }

    /**
     * Creates a projected coordinate system from its PROJCS text. Text before PROJCS is skipped.
     */
    public PeProjectedCS(String projcsString) throws PeProjectionException
    {
        if (projcsString == null)
            throw new PeProjectionException(-100,
              "ERROR: PeProjectedCS(projcsString) has null arguments.");

        parse(projcsString);
    }

    /**
     * Parses the text from PROJCS on. Null text, or text without PROJCS, gives null.
     */
    public static PeCoordinateSystem fromString(String projcsString) throws PeProjectionException
    {
        int index;

        if (projcsString == null)
            return null;

        if ((index = projcsString.indexOf("PROJCS")) >= 0)
            return new PeProjectedCS(projcsString.substring(index));

        return null;
    }

    public String getName()
    { return name; }

    public PeGeographicCS getGeogCoordSys()
    { return geogCS; }

    public PeProjection getProjection()
    { return projection; }

    public PeParameters[] getParameters()
    { return parameters; }

    public PeUnit getUnit()
    { return unit; }

    public int getStatus()
    { return status; }

    void setStatus(int s)
    { status = s; }

    /**
     * Precomputed projection constants. None are kept: the transforms derive their constants from
     * the spheroid and the unit-scaled parameters, which PeCSTransformations and
     * ProjectionTransforms build on every call, whenever this returns null.
     */
    ProjectionParams getProjectionParams()
    { return null; }

    /**
     * Drops the name and the references to the parts; the parts themselves are left as they are.
     */
    public void delete() throws PeProjectionException
    {
        name = null;
        geogCS = null;
        projection = null;
        parameters = null;
        unit = null;
        status = 0;
    }

    public boolean isEqual(PeObject peo) throws PeProjectionException
    {
        if (peo == null) return false;
        if (peo instanceof PeProjectedCS)
            return isEqual((PeProjectedCS)peo);
        return false;
    }

    /**
     * Names compare case-sensitively, the parts with their own isEqual. A parameter slot must be
     * empty on both sides or hold equal parameters on both.
     */
    public boolean isEqual(PeProjectedCS pcs) throws PeProjectionException
    {
        if (pcs == null) return false;

        PeParameters[] paramsB = pcs.getParameters();
        for (int i = 0; i < 16; i++)
        {
            if (parameters[i] == null || paramsB[i] == null)
            {
                if (parameters[i] != paramsB[i])
                    return false;
            }
            else if (!parameters[i].isEqual(paramsB[i]))
                return false;
        }

        return name.equals(pcs.getName())
            && geogCS.isEqual(pcs.getGeogCoordSys())
            && projection.isEqual(pcs.getProjection())
            && unit.isEqual(pcs.getUnit());
    }

    /**
     * Deep copy of the geographic system, projection, parameters and unit. A deleted object
     * (null name) clones to null.
     */
    public Object clone() throws CloneNotSupportedException
    {
        if (name == null)
            return null;

        PeProjectedCS pcs = (PeProjectedCS)super.clone();
        pcs.geogCS = (PeGeographicCS)geogCS.clone();
        pcs.projection = (PeProjection)projection.clone();
        pcs.parameters = new PeParameters[16];
        for (int i = 0; i < 16; i++)
        {
            if (parameters[i] != null)
                pcs.parameters[i] = (PeParameters)parameters[i].clone();
        }
        pcs.unit = (PeUnit)unit.clone();
        return pcs;
    }

    /**
     * Parameters are written in slot order, each after a comma.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer("PROJCS[\"");
        buf.append(name).append("\",");
        buf.append(geogCS.toString()).append(",");
        buf.append(projection.toString());
        for (int i = 0; i < 16; i++)
        {
            if (parameters[i] != null)
                buf.append(",").append(parameters[i].toString());
        }
        buf.append(",").append(unit.toString()).append("]");
        return buf.toString();
    }

    /**
     * The GEOGCS part goes to PeGeographicCS's own parser. The rest is tokenized as in
     * PeVertCS.parse: each keyword resets the index and becomes the key prefix, UNIT and PARAMETER
     * carry their own counters, and numbers get an N suffix. UNIT0 is the GEOGCS unit, UNIT1 the
     * linear one. A following VERTCS ends the text.
     */
    private void parse(String str) throws PeProjectionException
    {
        StreamTokenizer peTok;
        Hashtable peHash;
        StringReader peSR;

        int ppos = str.indexOf("PROJCS");
        if (ppos < 0)
            throw new PeProjectionException(-100,
                   "ERROR: The projected coordinate system description has an illegal PROJCS argument.");
        String temp = str.substring(ppos);

        peHash = new Hashtable();

        int index = 0, unitIndex = 0, projIndex = 0;
        try {
            peSR = new StringReader(temp);
            peTok = new StreamTokenizer(peSR);

            peTok.resetSyntax();

            // Character set
            peTok.wordChars('0', 'Z');
            peTok.wordChars('0', 'z');
            peTok.wordChars('_', '_');
            peTok.wordChars('+', '+');
            peTok.wordChars(' ', ' ');
            peTok.wordChars('&', '&');

            // Ignore the following characters
            peTok.whitespaceChars(',', ',');
            peTok.whitespaceChars('[', '[');
            peTok.whitespaceChars(']', ']');
            peTok.whitespaceChars('\"', '\"');

            peTok.parseNumbers();

            int token;
            String keyword = "";

          tokens:
            while ((token = peTok.nextToken()) != StreamTokenizer.TT_EOF)
            {
                switch (token)
                {
                    case StreamTokenizer.TT_WORD:
                        String word = peTok.sval.trim();

                        if (0 == word.compareTo("VERTCS"))
                            break tokens;
                        if (0 == word.compareTo("PROJCS") || 0 == word.compareTo("GEOGCS")
                            || 0 == word.compareTo("PROJECTION"))
                        { keyword = word; index = 0; }
                        else if (0 == word.compareTo("UNIT"))
                        { keyword = "UNIT" + unitIndex++; index = 0; }
                        else if (0 == word.compareTo("PARAMETER"))
                        { keyword = "PARAMETER" + projIndex++; index = 0; }

                        if (word.length() > 0)
                        {
                            char[] text = word.toCharArray();

                            // A number after a space arrives as a word, with its minus sign; store it
                            // as a number.
                            if ((Character.isDigit(text[0]) || text[0] == '-') &&
                                Character.isDigit(text[text.length - 1]))
                            {
                                peHash.put(keyword + index++ + "N", new Double(word));
                                break;
                            }
                            peHash.put(keyword + index++, word);
                        }
                        break;
                    case StreamTokenizer.TT_NUMBER:
                        peHash.put(keyword + index++ + "N", new Double(peTok.nval));
                        break;
                }
            }
            peSR.close();
        }
        catch (IOException e)
        {
            throw new PeProjectionException(-1, e.getMessage());
        }

        if (peHash.get("PROJCS0") == null)
            throw new PeProjectionException(-100,
                   "ERROR: The projected coordinate system description has an illegal PROJCS argument.");

        // PeGeographicCS skips the PROJCS name and reads the GEOGCS part with its first UNIT.
        PeGeographicCS cs_geogCS = new PeGeographicCS(temp);

        String projName = (String)peHash.get("PROJECTION1");
        if (peHash.get("PROJECTION0") == null || projName == null)
            throw new PeProjectionException(-107,
                   "ERROR: The projected coordinate system description has an illegal PROJECTION argument.");
        PeProjection cs_projection = new PeProjection("PROJECTION[\"" + projName + "\"]");

        if (peHash.get("UNIT10") == null)
            throw new PeProjectionException(-104,
                   "ERROR: The projected coordinate system description has an illegal UNIT argument.");
        double unitFactor = 0.0;
        Double dval = (Double)peHash.get("UNIT12N");
        if (dval != null) unitFactor = dval.doubleValue();
        PeUnit cs_unit = new PeUnit((String)peHash.get("UNIT11"), unitFactor);

        // A parameter goes into the slot PeParmList assigns to its name. A name not in the list
        // is dropped.
        PeParameters[] cs_parameters = new PeParameters[16];
        PeParmList parmList = new PeParmList();
        for (int k = 0; k < projIndex; k++)
        {
            String parmName = (String)peHash.get("PARAMETER" + k + "1");
            if (parmName == null)
                continue;

            double value = 0.0;
            dval = (Double)peHash.get("PARAMETER" + k + "2N");
            if (dval != null) value = dval.doubleValue();

            for (int j = 0; j < parmList.size(); j++)
            {
                if (parmName.equals(parmList.getName(j)))
                {
                    cs_parameters[parmList.getIndex(j)] = new PeParameters(parmName, value);
                    break;
                }
            }
        }

        // The fields are set only after every part has been built.
        name = (String)peHash.get("PROJCS1");
        geogCS = cs_geogCS;
        projection = cs_projection;
        parameters = cs_parameters;
        unit = cs_unit;
        status = 2;
    }
}
