/*
 * Turns numeric geographic coordinate system codes into PeGeographicCS objects, and lists the
 * codes named in the PeGeographicCSProps resource bundle. getCodes walks the bundle keys, and
 * lookupCode and parseCode pull the first number out of each value. getGeographicCS parses a
 * decimal string and passes it to createGeographicCS. That method tries a geogcs file under the
 * data home, then the built-in switch in createBuiltinCS, then the table of superseded codes in
 * createFromProjection, and sets a status value that depends on which source succeeded. Nothing is
 * cached between calls; the only shared state read is the static PeObject.debug flag.
 */
package com.esri.sde.sdk.pe;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The class has no instance fields. Its instance methods read only the resource bundle, and
 * building an object is left to the static helpers below, so calls do not depend on one another or
 * on any earlier call.
 */
final class PeGeographicCSCatalog
{

	/**
	 * A zero-length two-dimensional array. It holds no rows, so there is nothing in it to change,
	 * and this single shared instance can stand for an empty row set wherever one is needed.
	 */
	static final Object[][] EMPTY_ROWS = new Object[0][];

	/*
	 * Enumerates the PeGeographicCS codes listed in the PeGeographicCSProps bundle.
	 */

	Enumeration getCodes()
	{
		// Collects a code for every bundle key whose value yields a positive number, in the order
		// the bundle enumerates its keys. That order is not sorted, and two keys that yield the
		// same code both add it, so the result may hold duplicates. The bundle is resolved for the
		// default locale, so a locale-specific variant of PeGeographicCSProps, where one exists,
		// decides the keys.
		Locale locale = Locale.getDefault();
		locale.getCountry();
		locale.getLanguage();
		locale.getVariant();
		ResourceBundle bundle = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PeGeographicCSProps", locale);
		// getKeys also reports keys inherited from parent bundles, so codes defined only in a
		// parent bundle are listed as well.
		Enumeration keys = bundle.getKeys();
		// A Vector gathers the boxed codes so that its elements() view can serve as the
		// Enumeration this method returns.
		Vector<Integer> codes = new Vector<Integer>();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			// Each key is looked up again through lookupCode, which fetches the bundle a second
			// time. ResourceBundle.getBundle keeps loaded bundles in its cache, so this does not
			// reload the resource for every key.
			int code = lookupCode(key);
			// parseCode returns 0 when the value has no number, and a value such as -5 yields -5.
			// This test drops both cases, so only codes of 1 or more are listed.
			if (code <= 0)
				continue;
			Integer codeValue = new Integer(code);
			codes.add(codeValue);
			// While PeObject.debug is set, the loop ends right after the first code is added, so
			// the enumeration then holds at most one code.
			if (PeObject.debug == false)
				continue;
			break;
		}
		// The enumeration reads the Vector created in this call, which no other code holds, so it
		// reflects exactly the codes gathered above.
		return codes.elements();
	}

	/*
	 * Return a PeGeographicCS code associated with a key set,
	 * zero (0) if no code is found.
	 */

	int lookupCode(String key)
	{
		// Fetches the bundle value for the key and extracts its first number. getObject throws
		// MissingResourceException when the key is absent from the bundle and its parents, and a
		// value that is not a String fails the cast with ClassCastException. Neither case returns
		// 0; the 0 result comes only from a value that contains no number token.
		int code = 0;
		Locale locale = Locale.getDefault();
		locale.getCountry();
		locale.getLanguage();
		locale.getVariant();

		ResourceBundle bundle = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PeGeographicCSProps", locale);
		// getObject searches the named bundle first and then its parent chain before it gives up
		// and throws.
		Object value = bundle.getObject(key);
		String text = (String)value;
		code = parseCode(text);
		return code;
	}

	/*
	 * Method to parse the code on the keyset value.
	 */

	private int parseCode(String text)
	{
		// Scans the text with a StreamTokenizer built on a cleared syntax table and returns the
		// first numeric token, truncated to int, or 0 when there is none.
		int code = 0;
		try
		{
			StringReader reader = new StringReader(text);
			StreamTokenizer tokenizer = new StreamTokenizer(reader);
			// resetSyntax clears the default table, so every character not assigned below becomes
			// an ordinary single-character token, and the loop passes over those.
			tokenizer.resetSyntax();
			// In character terms, 48 to 90 is '0' through 'Z' and 48 to 122 widens that to 'z';
			// then '_', '+', space and '&' are added. Letters, digits, underscores, plus signs,
			// ampersands and spaces therefore join into one word token, and a name with spaces
			// stays a single word.
			tokenizer.wordChars(48, 90);
			tokenizer.wordChars(48, 122);
			tokenizer.wordChars(95, 95);
			tokenizer.wordChars(43, 43);
			tokenizer.wordChars(32, 32);
			tokenizer.wordChars(38, 38);
			// Comma, '[', ']' and the double quote separate tokens. A value such as ["GCS_X",4326]
			// therefore splits into the word GCS_X and the number 4326, and 4326 is returned.
			tokenizer.whitespaceChars(44, 44);
			tokenizer.whitespaceChars(91, 91);
			tokenizer.whitespaceChars(93, 93);
			tokenizer.whitespaceChars(34, 34);
			// parseNumbers, applied last, marks '0' to '9', '.' and '-' as numeric. A token that
			// starts with one of them is read as a number, while digits inside a word, as in
			// GCS_1984, stay part of that word.
			tokenizer.parseNumbers();
			int token;
			// the first number token is the code
			while ((token = tokenizer.nextToken()) != -1)
			{
				// Token -2 is StreamTokenizer.TT_NUMBER, and the -1 in the loop test is TT_EOF;
				// words and ordinary characters are skipped. Space is a word character, so text
				// such as GCS_X 4326 reads as a single word, yields no number, and gives 0.
				if (token != -2)
					continue;
				// nval holds the value of the last number token as a double. The int cast narrows
				// a value beyond the int range to Integer.MAX_VALUE or MIN_VALUE.
				double number = tokenizer.nval;
				// The cast truncates toward zero: 4326.9 gives 4326, and -0.5 gives 0, which
				// getCodes then drops.
				code = (int)number;
				break;
			}
			reader.close();
		}
		catch (IOException e)
		{
		}
		// An IOException from the reader is swallowed, and whatever code was found before it is
		// returned. When no number token was seen, the initial 0 stands.
		return code;
	}

	/*
	 * Method to factory the geographic coordinate system
	 */

	Object getGeographicCS(String code)
	{
		// Integer.parseInt accepts only an optional sign followed by decimal digits, so input such
		// as " 4326" or "4326.0" throws NumberFormatException before any lookup. The
		// PeGeographicCS built by createGeographicCS is returned typed as Object.
		return createGeographicCS(Integer.parseInt(code));
	}

	/*
	 * Looks in the geogcs data file first, then in the built-in table,
	 * then among the superseded codes.
	 */

	private static PeGeographicCS createGeographicCS(int code)
	{
		// Sources are tried in a fixed order and the first success wins. A matching line in the
		// geogcs file overrides the built-in entry for the same code, and the superseded-code
		// table is reached only when the built-in table throws for the code. Each path leaves its
		// own status: 8 from the file, 4 or 32 from the built-in table, and 16 from a replaced
		// code.
		boolean debug = PeObject.debug;
		// loadFromFile returns null for a missing data home, a missing file, an unmatched code or
		// any failure while reading, so the built-in lookup below runs in every one of those
		// cases.
		PeGeographicCS fileCS = loadFromFile(code);
		if (fileCS != null)
		{
			// Status 8 is set only on this path, which keeps file-built objects apart by value
			// from the built-in statuses 4 and 32 and the replacement status 16.
			fileCS.setStatus(8);
			return fileCS;
		}
		PeGeographicCS builtinCS = null;
		try
		{
			// createBuiltinCS throws MissingResourceException both for a code without a case and
			// when PeFactory fails on one of the parts, so both situations lead into the handler
			// below.
			builtinCS = createBuiltinCS(code);
		}
		catch (MissingResourceException e)
		{
			// An unlisted code may still stand in the replacement table; else it stays unknown.
			PeGeographicCS replacedCS = createFromProjection(code);
			if (replacedCS == null)
				throw e;
			return replacedCS;
		}
		if (builtinCS != null)
		{
			// Built-in objects start at status 4; the three codes tested below are then moved to
			// status 32.
			builtinCS.setStatus(4);
			// For 4233 and 4631, the early return only skips the remaining tests, which cannot
			// match that code. The outcome is the same whether PeObject.debug is set or not: the
			// same object with status 32.
			if (code == 4233)
			{
				builtinCS.setStatus(32);
				if (debug == false)
					return builtinCS;
			}
			if (code == 4631)
			{
				builtinCS.setStatus(32);
				if (debug == false)
					return builtinCS;
			}
			// 4264 reaches status 32 through the same final return as every other built-in code.
			// By contrast, 4326 returns with status 4.
			if (code == 4264)
				builtinCS.setStatus(32);
			return builtinCS;
		}
		return createFromProjection(code);
	}

	/**
	 * Maps a code to a name and a datum code through one switch, then asks PeFactory for the
	 * datum, prime meridian and unit objects and builds a new PeGeographicCS. It either returns a
	 * new object or throws MissingResourceException; it never returns null. For example, 4326
	 * takes the name GCS_WGS_1984, datum 6326 and the default codes 8901 and 9102.
	 */
	private static PeGeographicCS createBuiltinCS(int code)
	{
		// The try is there for the PeFactory calls at the end. The default branch throws a
		// java.util MissingResourceException, which the PeProjectionException handler does not
		// catch, so it passes through unchanged.
		try
		{
			// default prime meridian and unit codes, overridden per case
			int primeMeridianCode = 8901;
			// Only some cases assign unitCode or primeMeridianCode; every other case keeps these
			// starting values. Changing a default here therefore changes every case that does not
			// set its own value.
			int unitCode = 9102;
			// name and datumCode have no starting value. Every case assigns both, and the default
			// case throws, which is what lets the compiler accept their use after the switch.
			String name;
			int datumCode;
			switch (code)
			{
			// For most codes from 4001 to 4904, the datum code is the coordinate system code plus
			// 2000, as 4001 gives 6001. The entries that break that rule, such as 4404, 4662,
			// 4669, 4681 and the 4801 to 4821 group, are marked where they occur.
			case 4001:
				name = "GCS_Airy_1830";
				datumCode = 6001;
				break;
			case 4002:
				name = "GCS_Airy_Modified";
				datumCode = 6002;
				break;
			case 4003:
				name = "GCS_Australian";
				datumCode = 6003;
				break;
			case 4004:
				name = "GCS_Bessel_1841";
				datumCode = 6004;
				break;
			case 4005:
				name = "GCS_Bessel_Modified";
				datumCode = 6005;
				break;
			case 4006:
				name = "GCS_Bessel_Namibia";
				datumCode = 6006;
				break;
			case 4007:
				name = "GCS_Clarke_1858";
				datumCode = 6007;
				break;
			case 4008:
				name = "GCS_Clarke_1866";
				datumCode = 6008;
				break;
			case 4009:
				name = "GCS_Clarke_1866_Michigan";
				datumCode = 6009;
				break;
			case 4010:
				name = "GCS_Clarke_1880_Benoit";
				datumCode = 6010;
				break;
			case 4011:
				name = "GCS_Clarke_1880_IGN";
				datumCode = 6011;
				break;
			case 4012:
				name = "GCS_Clarke_1880_RGS";
				datumCode = 6012;
				break;
			case 4013:
				name = "GCS_Clarke_1880_Arc";
				datumCode = 6013;
				break;
			case 4014:
				name = "GCS_Clarke_1880_SGA";
				datumCode = 6014;
				break;
			// There is no case for 4015, so a request for it reaches the default branch and
			// throws. Every gap in the numbering behaves the same way.
			case 4016:
				name = "GCS_Everest_def_1967";
				datumCode = 6016;
				break;
			case 4018:
				name = "GCS_Everest_Modified";
				datumCode = 6018;
				break;
			case 4019:
				name = "GCS_GRS_1980";
				datumCode = 6019;
				break;
			case 4020:
				name = "GCS_Helmert_1906";
				datumCode = 6020;
				break;
			case 4021:
				name = "GCS_Indonesian";
				datumCode = 6021;
				break;
			case 4022:
				name = "GCS_International_1924";
				datumCode = 6022;
				break;
			case 4023:
				name = "GCS_International_1967";
				datumCode = 6023;
				break;
			case 4024:
				name = "GCS_Krasovsky_1940";
				datumCode = 6024;
				break;
			case 4025:
				name = "GCS_NWL_9D";
				datumCode = 6025;
				break;
			case 4027:
				name = "GCS_Plessis_1817";
				datumCode = 6027;
				break;
			case 4028:
				name = "GCS_Struve_1860";
				datumCode = 6028;
				break;
			case 4029:
				name = "GCS_War_Office";
				datumCode = 6029;
				break;
			case 4031:
				name = "GCS_GEM_10C";
				datumCode = 6031;
				break;
			case 4032:
				name = "GCS_OSU_86F";
				datumCode = 6032;
				break;
			case 4033:
				name = "GCS_OSU_91A";
				datumCode = 6033;
				break;
			case 4034:
				name = "GCS_Clarke_1880";
				datumCode = 6034;
				break;
			case 4035:
				name = "GCS_Sphere";
				datumCode = 6035;
				break;
			case 4036:
				name = "GCS_GRS_1967";
				datumCode = 6036;
				break;
			case 4042:
				name = "GCS_Everest_1830";
				datumCode = 6042;
				break;
			case 4044:
				name = "GCS_Everest_def_1962";
				datumCode = 6044;
				break;
			case 4045:
				name = "GCS_Everest_def_1975";
				datumCode = 6045;
				break;
			case 4052:
				name = "GCS_Sphere_Clarke_1866_Authalic";
				datumCode = 6052;
				break;
			case 4120:
				name = "GCS_Greek";
				datumCode = 6120;
				break;
			case 4121:
				name = "GCS_GGRS_1987";
				datumCode = 6121;
				break;
			case 4122:
				name = "GCS_ATS_1977";
				datumCode = 6122;
				break;
			case 4123:
				name = "GCS_KKJ";
				datumCode = 6123;
				break;
			case 4124:
				name = "GCS_RT_1990";
				datumCode = 6124;
				break;
			case 4125:
				name = "GCS_Samboja";
				datumCode = 6125;
				break;
			case 4127:
				name = "GCS_Tete";
				datumCode = 6127;
				break;
			case 4128:
				name = "GCS_Madzansua";
				datumCode = 6128;
				break;
			case 4129:
				name = "GCS_Observatario";
				datumCode = 6129;
				break;
			case 4130:
				name = "GCS_Moznet";
				datumCode = 6130;
				break;
			case 4131:
				name = "GCS_Indian_1960";
				datumCode = 6131;
				break;
			case 4132:
				name = "GCS_FD_1958";
				datumCode = 6132;
				break;
			case 4133:
				name = "GCS_Estonia_1992";
				datumCode = 6133;
				break;
			case 4134:
				name = "GCS_PDO_1993";
				datumCode = 6134;
				break;
			case 4135:
				name = "GCS_Old_Hawaiian";
				datumCode = 6135;
				break;
			case 4136:
				name = "GCS_St_Lawrence_Island";
				datumCode = 6136;
				break;
			case 4137:
				name = "GCS_St_Paul_Island";
				datumCode = 6137;
				break;
			case 4138:
				name = "GCS_St_George_Island";
				datumCode = 6138;
				break;
			case 4139:
				name = "GCS_Puerto_Rico";
				datumCode = 6139;
				break;
			case 4140:
				name = "GCS_North_American_1983_CSRS98";
				datumCode = 6140;
				break;
			case 4141:
				name = "GCS_Israel";
				datumCode = 6141;
				break;
			case 4142:
				name = "GCS_Locodjo_1965";
				datumCode = 6142;
				break;
			case 4143:
				name = "GCS_Abidjan_1987";
				datumCode = 6143;
				break;
			case 4144:
				name = "GCS_Kalianpur_1937";
				datumCode = 6144;
				break;
			case 4145:
				name = "GCS_Kalianpur_1962";
				datumCode = 6145;
				break;
			case 4146:
				name = "GCS_Kalianpur_1975";
				datumCode = 6146;
				break;
			case 4147:
				name = "GCS_Hanoi_1972";
				datumCode = 6147;
				break;
			case 4148:
				name = "GCS_Hartebeesthoek_1994";
				datumCode = 6148;
				break;
			case 4149:
				name = "GCS_CH1903";
				datumCode = 6149;
				break;
			case 4150:
				name = "GCS_CH1903+";
				datumCode = 6150;
				break;
			case 4151:
				name = "GCS_Swiss_TRF_1995";
				datumCode = 6151;
				break;
			case 4152:
				name = "GCS_North_American_1983_HARN";
				datumCode = 6152;
				break;
			case 4153:
				name = "GCS_Rassadiran";
				datumCode = 6153;
				break;
			case 4154:
				name = "GCS_European_1950_ED77";
				datumCode = 6154;
				break;
			case 4155:
				name = "GCS_Dabola_1981";
				datumCode = 6155;
				break;
			case 4156:
				name = "GCS_S_JTSK";
				datumCode = 6156;
				break;
			case 4157:
				name = "GCS_Mount_Dillon";
				datumCode = 6157;
				break;
			case 4158:
				name = "GCS_Naparima_1955";
				datumCode = 6158;
				break;
			case 4159:
				name = "GCS_European_Libyan_Datum_1979";
				datumCode = 6159;
				break;
			case 4160:
				name = "GCS_Chos_Malal_1914";
				datumCode = 6160;
				break;
			case 4161:
				name = "GCS_Pampa_del_Castillo";
				datumCode = 6161;
				break;
			case 4162:
				name = "GCS_Korean_Datum_1985";
				datumCode = 6162;
				break;
			case 4163:
				name = "GCS_Yemen_NGN_1996";
				datumCode = 6163;
				break;
			case 4164:
				name = "GCS_South_Yemen";
				datumCode = 6164;
				break;
			case 4165:
				name = "GCS_Bissau";
				datumCode = 6165;
				break;
			case 4166:
				name = "GCS_Korean_Datum_1995";
				datumCode = 6166;
				break;
			case 4167:
				name = "GCS_NZGD_2000";
				datumCode = 6167;
				break;
			case 4168:
				name = "GCS_Accra";
				datumCode = 6168;
				break;
			case 4169:
				name = "GCS_American_Samoa_1962";
				datumCode = 6169;
				break;
			case 4170:
				name = "GCS_SIRGAS";
				datumCode = 6170;
				break;
			case 4171:
				name = "GCS_RGF_1993";
				datumCode = 6171;
				break;
			case 4172:
				name = "GCS_POSGAR";
				datumCode = 6172;
				break;
			case 4173:
				name = "GCS_IRENET95";
				datumCode = 6173;
				break;
			case 4174:
				name = "GCS_Sierra_Leone_1924";
				datumCode = 6174;
				break;
			case 4175:
				name = "GCS_Sierra_Leone_1968";
				datumCode = 6175;
				break;
			case 4176:
				name = "GCS_Australian_Antarctic_1998";
				datumCode = 6176;
				break;
			case 4178:
				name = "GCS_Pulkovo_1942_Adj_1983";
				datumCode = 6178;
				break;
			case 4179:
				name = "GCS_Pulkovo_1942_Adj_1958";
				datumCode = 6179;
				break;
			case 4180:
				name = "GCS_Estonia_1997";
				datumCode = 6180;
				break;
			case 4181:
				name = "GCS_Luxembourg_1930";
				datumCode = 6181;
				break;
			case 4182:
				name = "GCS_Azores_Occidental_1939";
				datumCode = 6182;
				break;
			case 4183:
				name = "GCS_Azores_Central_1948";
				datumCode = 6183;
				break;
			case 4184:
				name = "GCS_Azores_Oriental_1940";
				datumCode = 6184;
				break;
			case 4185:
				name = "GCS_Madeira_1936";
				datumCode = 6185;
				break;
			case 4188:
				name = "GCS_OSNI_1952";
				datumCode = 6188;
				break;
			case 4189:
				name = "GCS_REGVEN";
				datumCode = 6189;
				break;
			case 4190:
				name = "GCS_POSGAR_1998";
				datumCode = 6190;
				break;
			case 4191:
				name = "GCS_Albanian_1987";
				datumCode = 6191;
				break;
			case 4192:
				name = "GCS_Douala_1948";
				datumCode = 6192;
				break;
			case 4193:
				name = "GCS_Manoca_1962";
				datumCode = 6193;
				break;
			case 4194:
				name = "GCS_Qornoq_1927";
				datumCode = 6194;
				break;
			case 4195:
				name = "GCS_Scoresbysund_1952";
				datumCode = 6195;
				break;
			case 4196:
				name = "GCS_Ammassalik_1958";
				datumCode = 6196;
				break;
			case 4198:
				name = "GCS_Kousseri";
				datumCode = 6198;
				break;
			case 4199:
				name = "GCS_Egypt_1930";
				datumCode = 6199;
				break;
			case 4200:
				name = "GCS_Pulkovo_1995";
				datumCode = 6200;
				break;
			case 4201:
				name = "GCS_Adindan";
				datumCode = 6201;
				break;
			case 4202:
				name = "GCS_Australian_1966";
				datumCode = 6202;
				break;
			case 4203:
				name = "GCS_Australian_1984";
				datumCode = 6203;
				break;
			case 4204:
				name = "GCS_Ain_el_Abd_1970";
				datumCode = 6204;
				break;
			case 4205:
				name = "GCS_Afgooye";
				datumCode = 6205;
				break;
			case 4206:
				name = "GCS_Agadez";
				datumCode = 6206;
				break;
			case 4207:
				name = "GCS_Lisbon";
				datumCode = 6207;
				break;
			case 4208:
				name = "GCS_Aratu";
				datumCode = 6208;
				break;
			case 4209:
				name = "GCS_Arc_1950";
				datumCode = 6209;
				break;
			case 4210:
				name = "GCS_Arc_1960";
				datumCode = 6210;
				break;
			case 4211:
				name = "GCS_Batavia";
				datumCode = 6211;
				break;
			case 4212:
				name = "GCS_Barbados_1938";
				datumCode = 6212;
				break;
			case 4213:
				name = "GCS_Beduaram";
				datumCode = 6213;
				break;
			case 4214:
				name = "GCS_Beijing_1954";
				datumCode = 6214;
				break;
			case 4215:
				name = "GCS_Belge_1950";
				datumCode = 6215;
				break;
			case 4216:
				name = "GCS_Bermuda_1957";
				datumCode = 6216;
				break;
			case 4217:
				name = "GCS_Bern_1898";
				datumCode = 6217;
				break;
			case 4218:
				name = "GCS_Bogota";
				datumCode = 6218;
				break;
			case 4219:
				name = "GCS_Bukit_Rimpah";
				datumCode = 6219;
				break;
			case 4220:
				name = "GCS_Camacupa";
				datumCode = 6220;
				break;
			case 4221:
				name = "GCS_Campo_Inchauspe";
				datumCode = 6221;
				break;
			case 4222:
				name = "GCS_Cape";
				datumCode = 6222;
				break;
			case 4223:
				name = "GCS_Carthage";
				datumCode = 6223;
				// 4223 is one of the cases that replaces the default unit with 9105. The same
				// datum 6223 appears again under 4816, which also uses 9105, and under 37223,
				// which keeps the default unit 9102.
				unitCode = 9105;
				break;
			case 4224:
				name = "GCS_Chua";
				datumCode = 6224;
				break;
			case 4225:
				name = "GCS_Corrego_Alegre";
				datumCode = 6225;
				break;
			case 4226:
				name = "GCS_Cote_d_Ivoire";
				datumCode = 6226;
				break;
			case 4227:
				name = "GCS_Deir_ez_Zor";
				datumCode = 6227;
				break;
			case 4228:
				name = "GCS_Douala";
				datumCode = 6228;
				break;
			case 4229:
				name = "GCS_Egypt_1907";
				datumCode = 6229;
				break;
			case 4230:
				name = "GCS_European_1950";
				datumCode = 6230;
				break;
			case 4231:
				name = "GCS_European_1987";
				datumCode = 6231;
				break;
			case 4232:
				name = "GCS_Fahud";
				datumCode = 6232;
				break;
			case 4233:
				name = "GCS_Gandajika_1970";
				datumCode = 6233;
				break;
			case 4234:
				name = "GCS_Garoua";
				datumCode = 6234;
				break;
			case 4235:
				name = "GCS_Guyane_Francaise";
				datumCode = 6235;
				break;
			case 4236:
				name = "GCS_Hu_Tzu_Shan";
				datumCode = 6236;
				break;
			case 4237:
				name = "GCS_Hungarian_1972";
				datumCode = 6237;
				break;
			case 4238:
				name = "GCS_Indonesian_1974";
				datumCode = 6238;
				break;
			case 4239:
				name = "GCS_Indian_1954";
				datumCode = 6239;
				break;
			case 4240:
				name = "GCS_Indian_1975";
				datumCode = 6240;
				break;
			case 4241:
				name = "GCS_Jamaica_1875";
				datumCode = 6241;
				break;
			case 4242:
				name = "GCS_Jamaica_1969";
				datumCode = 6242;
				break;
			case 4243:
				name = "GCS_Kalianpur_1880";
				datumCode = 6243;
				break;
			case 4244:
				name = "GCS_Kandawala";
				datumCode = 6244;
				break;
			case 4245:
				name = "GCS_Kertau";
				datumCode = 6245;
				break;
			case 4246:
				name = "GCS_Kuwait_Oil_Company";
				datumCode = 6246;
				break;
			case 4247:
				name = "GCS_La_Canoa";
				datumCode = 6247;
				break;
			case 4248:
				name = "GCS_Provisional_S_American_1956";
				datumCode = 6248;
				break;
			case 4249:
				name = "GCS_Lake";
				datumCode = 6249;
				break;
			case 4250:
				name = "GCS_Leigon";
				datumCode = 6250;
				break;
			case 4251:
				name = "GCS_Liberia_1964";
				datumCode = 6251;
				break;
			case 4252:
				name = "GCS_Lome";
				datumCode = 6252;
				break;
			case 4253:
				name = "GCS_Luzon_1911";
				datumCode = 6253;
				break;
			case 4254:
				name = "GCS_Hito_XVIII_1963";
				datumCode = 6254;
				break;
			case 4255:
				name = "GCS_Herat_North";
				datumCode = 6255;
				break;
			case 4256:
				name = "GCS_Mahe_1971";
				datumCode = 6256;
				break;
			case 4257:
				name = "GCS_Makassar";
				datumCode = 6257;
				break;
			case 4258:
				name = "GCS_ETRS_1989";
				datumCode = 6258;
				break;
			case 4259:
				name = "GCS_Malongo_1987";
				datumCode = 6259;
				break;
			case 4260:
				name = "GCS_Manoca";
				datumCode = 6260;
				break;
			case 4261:
				name = "GCS_Merchich";
				datumCode = 6261;
				// 4261 likewise switches to unit 9105, while 104261 reuses datum 6261 with the
				// default unit.
				unitCode = 9105;
				break;
			case 4262:
				name = "GCS_Massawa";
				datumCode = 6262;
				break;
			case 4263:
				name = "GCS_Minna";
				datumCode = 6263;
				break;
			case 4264:
				name = "GCS_Mhast";
				datumCode = 6264;
				break;
			case 4265:
				name = "GCS_Monte_Mario";
				datumCode = 6265;
				break;
			case 4266:
				name = "GCS_Mporaloko";
				datumCode = 6266;
				break;
			case 4267:
				name = "GCS_North_American_1927";
				datumCode = 6267;
				break;
			case 4268:
				name = "GCS_North_American_Michigan";
				datumCode = 6268;
				break;
			case 4269:
				name = "GCS_North_American_1983";
				datumCode = 6269;
				break;
			case 4270:
				name = "GCS_Nahrwan_1967";
				datumCode = 6270;
				break;
			case 4271:
				name = "GCS_Naparima_1972";
				datumCode = 6271;
				break;
			case 4272:
				name = "GCS_New_Zealand_1949";
				datumCode = 6272;
				break;
			case 4273:
				name = "GCS_NGO_1948";
				datumCode = 6273;
				break;
			case 4274:
				name = "GCS_Datum_73";
				datumCode = 6274;
				break;
			case 4275:
				name = "GCS_NTF";
				datumCode = 6275;
				break;
			case 4276:
				name = "GCS_NSWC_9Z_2";
				datumCode = 6276;
				break;
			case 4277:
				name = "GCS_OSGB_1936";
				datumCode = 6277;
				break;
			case 4278:
				name = "GCS_OSGB_1970_SN";
				datumCode = 6278;
				break;
			case 4279:
				name = "GCS_OS_SN_1980";
				datumCode = 6279;
				break;
			case 4280:
				name = "GCS_Padang_1884";
				datumCode = 6280;
				break;
			case 4281:
				name = "GCS_Palestine_1923";
				datumCode = 6281;
				break;
			case 4282:
				name = "GCS_Pointe_Noire";
				datumCode = 6282;
				break;
			case 4283:
				name = "GCS_GDA_1994";
				datumCode = 6283;
				break;
			case 4284:
				name = "GCS_Pulkovo_1942";
				datumCode = 6284;
				break;
			case 4285:
				name = "GCS_Qatar_1974";
				datumCode = 6285;
				break;
			case 4286:
				name = "GCS_Qatar_1948";
				datumCode = 6286;
				break;
			case 4287:
				name = "GCS_Qornoq";
				datumCode = 6287;
				break;
			case 4288:
				name = "GCS_Loma_Quintana";
				datumCode = 6288;
				break;
			case 4289:
				name = "GCS_Amersfoort";
				datumCode = 6289;
				break;
			case 4291:
				name = "GCS_South_American_1969";
				datumCode = 6291;
				break;
			case 4292:
				name = "GCS_Sapper_Hill_1943";
				datumCode = 6292;
				break;
			case 4293:
				name = "GCS_Schwarzeck";
				datumCode = 6293;
				break;
			case 4294:
				name = "GCS_Segora";
				datumCode = 6294;
				break;
			case 4295:
				name = "GCS_Serindung";
				datumCode = 6295;
				break;
			case 4296:
				name = "GCS_Sudan";
				datumCode = 6296;
				break;
			case 4297:
				name = "GCS_Tananarive_1925";
				datumCode = 6297;
				break;
			case 4298:
				name = "GCS_Timbalai_1948";
				datumCode = 6298;
				break;
			case 4299:
				name = "GCS_TM65";
				datumCode = 6299;
				break;
			case 4300:
				name = "GCS_TM75";
				datumCode = 6300;
				break;
			case 4301:
				name = "GCS_Tokyo";
				datumCode = 6301;
				break;
			case 4302:
				name = "GCS_Trinidad_1903";
				datumCode = 6302;
				break;
			case 4303:
				name = "GCS_Trucial_Coast_1948";
				datumCode = 6303;
				break;
			case 4304:
				name = "GCS_Voirol_1875";
				datumCode = 6304;
				// 4304 and 4305 both switch to unit 9105. 104304 and 104305 reuse their datums
				// 6304 and 6305 with the default unit, and 4811 and 4812 reuse them with prime
				// meridian 8903.
				unitCode = 9105;
				break;
			case 4305:
				name = "GCS_Voirol_Unifie_1960";
				datumCode = 6305;
				unitCode = 9105;
				break;
			case 4306:
				name = "GCS_Bern_1938";
				datumCode = 6306;
				break;
			case 4307:
				name = "GCS_Nord_Sahara_1959";
				datumCode = 6307;
				break;
			case 4308:
				name = "GCS_RT38";
				datumCode = 6308;
				break;
			case 4309:
				name = "GCS_Yacare";
				datumCode = 6309;
				break;
			case 4310:
				name = "GCS_Yoff";
				datumCode = 6310;
				break;
			case 4311:
				name = "GCS_Zanderij";
				datumCode = 6311;
				break;
			case 4312:
				name = "GCS_MGI";
				datumCode = 6312;
				break;
			case 4313:
				name = "GCS_Belge_1972";
				datumCode = 6313;
				break;
			case 4314:
				name = "GCS_Deutsches_Hauptdreiecksnetz";
				datumCode = 6314;
				break;
			case 4315:
				name = "GCS_Conakry_1905";
				datumCode = 6315;
				break;
			case 4316:
				name = "GCS_Dealul_Piscului_1933";
				datumCode = 6316;
				break;
			case 4317:
				name = "GCS_Dealul_Piscului_1970";
				datumCode = 6317;
				break;
			case 4318:
				name = "GCS_NGN";
				datumCode = 6318;
				break;
			case 4319:
				name = "GCS_KUDAMS";
				datumCode = 6319;
				break;
			// Codes 4320, 4321, 4323 and 4325 have no case, so they throw here.
			// createFromProjection has no entry for them either, so the original exception reaches
			// the caller.
			case 4322:
				name = "GCS_WGS_1972";
				datumCode = 6322;
				break;
			case 4324:
				name = "GCS_WGS_1972_BE";
				datumCode = 6324;
				break;
			// 4326 follows the plus-2000 rule: datum 6326, with prime meridian 8901 and unit 9102
			// taken from the defaults.
			case 4326:
				name = "GCS_WGS_1984";
				datumCode = 6326;
				break;
			// 4404 does not follow the plus-2000 rule; its datum is 6604. There is no 4604 case,
			// so a request for 4604 throws.
			case 4404:
				name = "GCS_Montserrat_1958";
				datumCode = 6604;
				break;
			case 4600:
				name = "GCS_Anguilla_1957";
				datumCode = 6600;
				break;
			case 4601:
				name = "GCS_Antigua_1943";
				datumCode = 6601;
				break;
			case 4602:
				name = "GCS_Dominica_1945";
				datumCode = 6602;
				break;
			case 4603:
				name = "GCS_Grenada_1953";
				datumCode = 6603;
				break;
			case 4605:
				name = "GCS_St_Kitts_1955";
				datumCode = 6605;
				break;
			case 4606:
				name = "GCS_St_Lucia_1955";
				datumCode = 6606;
				break;
			case 4607:
				name = "GCS_St_Vincent_1945";
				datumCode = 6607;
				break;
			case 4608:
				name = "GCS_NAD_1927_Definition_1976";
				datumCode = 6608;
				break;
			case 4609:
				name = "GCS_NAD_1927_CGQ77";
				datumCode = 6609;
				break;
			case 4610:
				name = "GCS_Xian_1980";
				datumCode = 6610;
				break;
			case 4611:
				name = "GCS_Hong_Kong_1980";
				datumCode = 6611;
				break;
			case 4612:
				name = "GCS_JGD_2000";
				datumCode = 6612;
				break;
			case 4613:
				name = "GCS_Gunung_Segara";
				datumCode = 6613;
				break;
			case 4614:
				name = "GCS_QND_1995";
				datumCode = 6614;
				break;
			case 4615:
				name = "GCS_Porto_Santo_1936";
				datumCode = 6615;
				break;
			case 4619:
				name = "GCS_SWEREF99";
				datumCode = 6619;
				break;
			case 4620:
				name = "GCS_Point_58";
				datumCode = 6620;
				break;
			case 4621:
				name = "GCS_Fort_Marigot";
				datumCode = 6621;
				break;
			case 4622:
				name = "GCS_Sainte_Anne";
				datumCode = 6622;
				break;
			case 4623:
				name = "GCS_CSG_1967";
				datumCode = 6623;
				break;
			case 4624:
				name = "GCS_RGFG_1995";
				datumCode = 6624;
				break;
			case 4625:
				name = "GCS_Fort_Desaix";
				datumCode = 6625;
				break;
			case 4626:
				name = "GCS_Reunion";
				datumCode = 6626;
				break;
			case 4627:
				name = "GCS_RGR_1992";
				datumCode = 6627;
				break;
			case 4628:
				name = "GCS_Tahiti_1952";
				datumCode = 6628;
				break;
			case 4629:
				name = "GCS_Tahaa_1954";
				datumCode = 6629;
				break;
			case 4630:
				name = "GCS_IGN72_Nuku_Hiva";
				datumCode = 6630;
				break;
			case 4631:
				name = "GCS_K0_1949";
				datumCode = 6631;
				break;
			case 4632:
				name = "GCS_Combani_1950";
				datumCode = 6632;
				break;
			case 4633:
				name = "GCS_IGN56_Lifou";
				datumCode = 6633;
				break;
			case 4635:
				name = "GCS_ST87_Ouvea";
				datumCode = 6635;
				break;
			case 4636:
				name = "GCS_Petrels_1972";
				datumCode = 6636;
				break;
			case 4637:
				name = "GCS_Pointe_Geologie_Perroud_1950";
				datumCode = 6637;
				break;
			case 4638:
				name = "GCS_Saint_Pierre_et_Miquelon_1950";
				datumCode = 6638;
				break;
			case 4639:
				name = "GCS_MOP78";
				datumCode = 6639;
				break;
			case 4640:
				name = "GCS_RRAF_1991";
				datumCode = 6640;
				break;
			case 4641:
				name = "GCS_IGN53_Mare";
				datumCode = 6641;
				break;
			case 4642:
				name = "GCS_ST84_Ile_des_Pins";
				datumCode = 6642;
				break;
			case 4643:
				name = "GCS_ST71_Belep";
				datumCode = 6643;
				break;
			case 4644:
				name = "GCS_NEA74_Noumea";
				datumCode = 6644;
				break;
			case 4645:
				name = "GCS_RGNC_1991";
				datumCode = 6645;
				break;
			case 4646:
				name = "GCS_Grand_Comoros";
				datumCode = 6646;
				break;
			case 4657:
				name = "GCS_Reykjavik_1900";
				datumCode = 6657;
				break;
			case 4658:
				name = "GCS_Hjorsey_1955";
				datumCode = 6658;
				break;
			case 4659:
				name = "GCS_ISN_1993";
				datumCode = 6659;
				break;
			case 4660:
				name = "GCS_Helle_1954";
				datumCode = 6660;
				break;
			case 4661:
				name = "GCS_LKS_1992";
				datumCode = 6661;
				break;
			case 4662:
				name = "GCS_IGN72_Grande_Terre";
				// 4662 takes datum 6634 rather than 6662. There is no 4634 case, so among these
				// cases only 4662 reaches datum 6634.
				datumCode = 6634;
				break;
			case 4663:
				name = "GCS_Porto_Santo_1995";
				datumCode = 6663;
				break;
			case 4664:
				name = "GCS_Azores_Oriental_1995";
				datumCode = 6664;
				break;
			case 4665:
				name = "GCS_Azores_Central_1995";
				datumCode = 6665;
				break;
			case 4666:
				name = "GCS_Lisbon_1890";
				datumCode = 6666;
				break;
			case 4667:
				name = "GCS_IKBD_1992";
				datumCode = 6667;
				break;
			case 4668:
				name = "GCS_European_1979";
				datumCode = 6668;
				break;
			case 4669:
				name = "GCS_LKS_1994";
				// 4669 uses datum 6126. Code 4126 has no case of its own and is mapped to 4669 by
				// createFromProjection, so both codes end up with this datum.
				datumCode = 6126;
				break;
			case 4670:
				name = "GCS_IGM_1995";
				datumCode = 6670;
				break;
			case 4671:
				name = "GCS_Voirol_1879";
				datumCode = 6671;
				unitCode = 9105;
				break;
			case 4672:
				name = "GCS_Chatham_Island_1971";
				datumCode = 6672;
				break;
			case 4673:
				name = "GCS_Chatham_Islands_1979";
				datumCode = 6673;
				break;
			case 4674:
				name = "GCS_SIRGAS_2000";
				datumCode = 6674;
				break;
			case 4675:
				name = "GCS_Guam_1963";
				datumCode = 6675;
				break;
			case 4676:
				name = "GCS_Vientiane_1982";
				datumCode = 6676;
				break;
			case 4677:
				name = "GCS_Lao_1993";
				datumCode = 6677;
				break;
			case 4678:
				name = "GCS_Lao_1997";
				datumCode = 6678;
				break;
			case 4679:
				name = "GCS_Jouik_1961";
				datumCode = 6679;
				break;
			case 4680:
				name = "GCS_Nouakchott_1965";
				datumCode = 6680;
				break;
			case 4681:
				name = "GCS_Mauritania_1999";
				// 4681 takes datum 6702 rather than 6681, and no case for 4702 exists here.
				datumCode = 6702;
				break;
			case 4682:
				name = "GCS_Gulshan_303";
				datumCode = 6682;
				break;
			case 4683:
				name = "GCS_PRS_1992";
				datumCode = 6683;
				break;
			case 4684:
				name = "GCS_Gan_1970";
				datumCode = 6684;
				break;
			case 4686:
				name = "GCS_MAGNA";
				datumCode = 6686;
				break;
			case 4687:
				name = "GCS_RGPF";
				datumCode = 6687;
				break;
			case 4688:
				name = "GCS_Fatu_Iva_1972";
				datumCode = 6688;
				break;
			case 4689:
				name = "GCS_IGN63_Hiva_Oa";
				datumCode = 6689;
				break;
			case 4690:
				name = "GCS_Tahiti_1979";
				datumCode = 6690;
				break;
			case 4691:
				name = "GCS_Moorea_1987";
				datumCode = 6691;
				break;
			case 4692:
				name = "GCS_Maupiti_1983";
				datumCode = 6692;
				break;
			case 4693:
				name = "GCS_Nakhl-e_Ghanem";
				datumCode = 6693;
				break;
			case 4694:
				name = "GCS_POSGAR_1994";
				datumCode = 6694;
				break;
			case 4695:
				name = "GCS_Katanga_1955";
				datumCode = 6695;
				break;
			case 4696:
				name = "GCS_Kasai_1955";
				datumCode = 6696;
				break;
			case 4697:
				name = "GCS_IGC_1962_6th_Parallel_South";
				datumCode = 6697;
				break;
			case 4698:
				name = "GCS_Kerguelen_Island_1949";
				datumCode = 6698;
				break;
			case 4701:
				name = "GCS_IGCB_1955";
				datumCode = 6701;
				break;
			case 4703:
				name = "GCS_Mhast_1951";
				datumCode = 6703;
				break;
			case 4704:
				name = "GCS_Mhast_Onshore";
				datumCode = 6704;
				break;
			case 4705:
				name = "GCS_Mhast_Offshore";
				datumCode = 6705;
				break;
			case 4706:
				name = "GCS_Egypt_Gulf_of_Suez_S-650_TL";
				datumCode = 6706;
				break;
			case 4707:
				name = "GCS_Tern_Island_1961";
				datumCode = 6707;
				break;
			case 4712:
				name = "GCS_Ascension_Island_1958";
				datumCode = 6712;
				break;
			case 4713:
				name = "GCS_Ayabelle";
				datumCode = 6713;
				break;
			case 4714:
				name = "GCS_Bellevue_IGN";
				datumCode = 6714;
				break;
			case 4715:
				name = "GCS_Camp_Area";
				datumCode = 6715;
				break;
			case 4717:
				name = "GCS_Cape_Canaveral";
				datumCode = 6717;
				break;
			case 4719:
				name = "GCS_Easter_Island_1967";
				datumCode = 6719;
				break;
			case 4720:
				name = "GCS_Fiji_1986";
				datumCode = 6720;
				break;
			case 4721:
				name = "GCS_Fiji_1956";
				datumCode = 6721;
				break;
			case 4723:
				name = "GCS_Grand_Cayman_1959";
				datumCode = 6723;
				break;
			case 4725:
				name = "GCS_Johnston_Island_1961";
				datumCode = 6725;
				break;
			case 4726:
				name = "GCS_Little_Cayman_1961";
				datumCode = 6726;
				break;
			case 4727:
				name = "GCS_Midway_1961";
				datumCode = 6727;
				break;
			case 4728:
				name = "GCS_Pico_de_Las_Nieves";
				datumCode = 6728;
				break;
			case 4729:
				name = "GCS_Pitcairn_1967";
				datumCode = 6729;
				break;
			case 4730:
				name = "GCS_Santo_DOS_1965";
				datumCode = 6730;
				break;
			case 4731:
				name = "GCS_Viti_Levu_1916";
				datumCode = 6731;
				break;
			case 4733:
				name = "GCS_Wake_Island_1952";
				datumCode = 6733;
				break;
			case 4734:
				name = "GCS_Tristan_1968";
				datumCode = 6734;
				break;
			case 4735:
				name = "GCS_Kusaie_1951";
				datumCode = 6735;
				break;
			case 4736:
				name = "GCS_Deception_Island";
				datumCode = 6736;
				break;
			case 4737:
				name = "GCS_Korea_2000";
				datumCode = 6737;
				break;
			case 4738:
				name = "GCS_Hong_Kong_1963";
				datumCode = 6738;
				break;
			case 4739:
				name = "GCS_Hong_Kong_1963_67";
				datumCode = 6739;
				break;
			case 4742:
				name = "GCS_GDM_2000";
				datumCode = 6742;
				break;
			case 4801:
				name = "GCS_Bern_1898_Bern";
				// Codes 4801 to 4821 reuse the datum of a base code and differ from it only in
				// prime meridian and, for several, in unit. For instance, 4801 shares 6217 with
				// 4217 but uses prime meridian 8907.
				datumCode = 6217;
				primeMeridianCode = 8907;
				break;
			case 4802:
				name = "GCS_Bogota_Bogota";
				datumCode = 6218;
				// 4802 shares datum 6218 with 4218 and changes only the prime meridian, to 8904.
				primeMeridianCode = 8904;
				break;
			case 4803:
				name = "GCS_Lisbon_Lisbon";
				datumCode = 6207;
				primeMeridianCode = 8902;
				break;
			case 4804:
				name = "GCS_Makassar_Jakarta";
				datumCode = 6257;
				primeMeridianCode = 8908;
				break;
			case 4805:
				name = "GCS_MGI_Ferro";
				datumCode = 6312;
				primeMeridianCode = 8909;
				break;
			case 4806:
				name = "GCS_Monte_Mario_Rome";
				datumCode = 6265;
				primeMeridianCode = 8906;
				break;
			case 4807:
				name = "GCS_NTF_Paris";
				datumCode = 6275;
				primeMeridianCode = 8903;
				// 4807 overrides both values at once, prime meridian 8903 and unit 9105, while
				// 4275 keeps both defaults for the same datum 6275.
				unitCode = 9105;
				break;
			case 4808:
				name = "GCS_Padang_1884_Jakarta";
				datumCode = 6280;
				primeMeridianCode = 8908;
				break;
			case 4809:
				name = "GCS_Belge_1950_Brussels";
				datumCode = 6215;
				primeMeridianCode = 8910;
				break;
			case 4810:
				name = "GCS_Tananarive_1925_Paris";
				datumCode = 6297;
				primeMeridianCode = 8903;
				unitCode = 9105;
				break;
			case 4811:
				name = "GCS_Voirol_1875_Paris";
				datumCode = 6304;
				primeMeridianCode = 8903;
				unitCode = 9105;
				break;
			case 4812:
				name = "GCS_Voirol_Unifie_1960_Paris";
				datumCode = 6305;
				primeMeridianCode = 8903;
				unitCode = 9105;
				break;
			case 4813:
				name = "GCS_Batavia_Jakarta";
				datumCode = 6211;
				primeMeridianCode = 8908;
				break;
			case 4814:
				name = "GCS_RT38_Stockholm";
				datumCode = 6308;
				primeMeridianCode = 8911;
				break;
			case 4815:
				name = "GCS_Greek_Athens";
				datumCode = 6120;
				primeMeridianCode = 8912;
				break;
			case 4816:
				name = "GCS_Carthage_Paris";
				datumCode = 6223;
				primeMeridianCode = 8903;
				unitCode = 9105;
				break;
			case 4817:
				name = "GCS_NGO_1948_Oslo";
				datumCode = 6273;
				primeMeridianCode = 8913;
				break;
			case 4818:
				name = "GCS_S_JTSK_Ferro";
				datumCode = 6156;
				primeMeridianCode = 8909;
				break;
			case 4819:
				name = "GCS_Nord_Sahara_1959_Paris";
				datumCode = 6307;
				primeMeridianCode = 8903;
				unitCode = 9105;
				break;
			case 4820:
				name = "GCS_Gunung_Segara_Jakarta";
				datumCode = 6613;
				primeMeridianCode = 8908;
				break;
			case 4821:
				name = "GCS_Voirol_1879_Paris";
				datumCode = 6671;
				primeMeridianCode = 8903;
				unitCode = 9105;
				break;
			case 4901:
				name = "GCS_ATF_Paris";
				// 4901 to 4903 follow the plus-2000 datum rule again, with their own prime
				// meridians. 4904 reuses datum 6666 and prime meridian 8902, the same datum as
				// 4666, which keeps the default meridian.
				datumCode = 6901;
				primeMeridianCode = 8903;
				unitCode = 9105;
				break;
			case 4902:
				name = "GCS_Nord_de_Guerre_Paris";
				datumCode = 6902;
				primeMeridianCode = 8903;
				unitCode = 9105;
				break;
			case 4903:
				name = "GCS_Madrid_1870_Madrid";
				datumCode = 6903;
				primeMeridianCode = 8905;
				break;
			case 4904:
				name = "GCS_Lisbon_1890";
				datumCode = 6666;
				primeMeridianCode = 8902;
				break;
			case 37001:
				name = "GCS_WGS_1966";
				// Codes 37001 to 37260 mostly take the code plus 69000 as the datum, so 37001
				// gives 106001; 37223 breaks that rule and reuses 6223.
				datumCode = 106001;
				break;
			case 37002:
				name = "GCS_Fischer_1960";
				datumCode = 106002;
				break;
			case 37003:
				name = "GCS_Fischer_1968";
				datumCode = 106003;
				break;
			case 37004:
				name = "GCS_Fischer_Modified";
				datumCode = 106004;
				break;
			case 37005:
				name = "GCS_Hough_1960";
				datumCode = 106005;
				break;
			case 37006:
				name = "GCS_Everest_Modified_1969";
				datumCode = 106006;
				break;
			case 37007:
				name = "GCS_Walbeck";
				datumCode = 106007;
				break;
			case 37008:
				name = "GCS_Sphere_ARC_INFO";
				datumCode = 106008;
				break;
			case 37202:
				name = "GCS_Everest_Bangladesh";
				// 37201, 37204 and 37205 have no case here. createFromProjection maps them to
				// 4668, 4658 and 4738.
				datumCode = 106202;
				break;
			case 37203:
				name = "GCS_Everest_India_Nepal";
				datumCode = 106203;
				break;
			case 37206:
				name = "GCS_Oman";
				datumCode = 106206;
				break;
			case 37207:
				name = "GCS_South_Asia_Singapore";
				datumCode = 106207;
				break;
			case 37212:
				name = "GCS_Beacon_E_1945";
				datumCode = 106212;
				break;
			case 37214:
				name = "GCS_Astro_1952";
				datumCode = 106214;
				break;
			case 37216:
				name = "GCS_Canton_1966";
				datumCode = 106216;
				break;
			case 37218:
				name = "GCS_DOS_1968";
				datumCode = 106218;
				break;
			case 37221:
				name = "GCS_GUX_1";
				datumCode = 106221;
				break;
			case 37223:
				name = "GCS_Carthage_Degree";
				datumCode = 6223;
				break;
			case 37229:
				name = "GCS_Wake_Eniwetok_1960";
				datumCode = 106229;
				break;
			case 37231:
				name = "GCS_Anna_1_1965";
				datumCode = 106231;
				break;
			case 37233:
				name = "GCS_ISTS_073_1969";
				datumCode = 106233;
				break;
			case 37238:
				name = "GCS_DOS_71_4";
				datumCode = 106238;
				break;
			case 37240:
				name = "GCS_Fort_Thomas_1955";
				datumCode = 106240;
				break;
			case 37241:
				name = "GCS_Graciosa_Base_SW_1948";
				datumCode = 106241;
				break;
			case 37242:
				name = "GCS_ISTS_061_1968";
				datumCode = 106242;
				break;
			case 37243:
				name = "GCS_LC5_1961";
				datumCode = 106243;
				break;
			case 37245:
				name = "GCS_Observ_Meteorologico_1939";
				datumCode = 106245;
				break;
			case 37249:
				name = "GCS_Sao_Braz";
				datumCode = 106249;
				break;
			case 37250:
				name = "GCS_Selvagem_Grande_1938";
				datumCode = 106250;
				break;
			case 37257:
				name = "GCS_S42_Hungary";
				datumCode = 106257;
				break;
			case 37260:
				name = "GCS_Alaskan_Islands";
				datumCode = 106260;
				break;
			case 104000:
				name = "GCS_Assumed_Geographic_1";
				// 104000 reuses datum 6267, the datum of 4267, with both default codes.
				datumCode = 6267;
				break;
			case 104101:
				name = "GCS_Estonia_1937";
				// From 104101 on, the datum codes are mostly in the 106000 range but not at a
				// fixed offset from the coordinate system code: 104101 gives 106101, but 104105
				// gives 106262 and 104109 gives 106266.
				datumCode = 106101;
				break;
			case 104102:
				name = "GCS_Hermannskogel";
				datumCode = 106102;
				break;
			case 104103:
				name = "GCS_Sierra_Leone_1960";
				datumCode = 106103;
				break;
			case 104105:
				name = "GCS_Datum_Lisboa_Bessel";
				datumCode = 106262;
				break;
			case 104106:
				name = "GCS_Datum_Lisboa_Hayford";
				datumCode = 106263;
				break;
			case 104109:
				name = "GCS_Pohnpei";
				// 104104, 104107, 104108, 104110 and 104111 have no case here.
				// createFromProjection routes them to 4611, 4171, 4167, 4189 and 4612.
				datumCode = 106266;
				break;
			case 104112:
				name = "GCS_Bab_South";
				datumCode = 106269;
				break;
			case 104113:
				name = "GCS_Majuro";
				datumCode = 106270;
				break;
			case 104114:
				name = "GCS_Bermuda_2000";
				datumCode = 106271;
				break;
			case 104115:
				name = "GCS_ITRF_1988";
				// 104115 to 104124 point at datums 6647 to 6656 in order. 104134 also uses 6656,
				// so it shares its datum with 104124.
				datumCode = 6647;
				break;
			case 104116:
				name = "GCS_ITRF_1989";
				datumCode = 6648;
				break;
			case 104117:
				name = "GCS_ITRF_1990";
				datumCode = 6649;
				break;
			case 104118:
				name = "GCS_ITRF_1991";
				datumCode = 6650;
				break;
			case 104119:
				name = "GCS_ITRF_1992";
				datumCode = 6651;
				break;
			case 104120:
				name = "GCS_ITRF_1993";
				datumCode = 6652;
				break;
			case 104121:
				name = "GCS_ITRF_1994";
				datumCode = 6653;
				break;
			case 104122:
				name = "GCS_ITRF_1996";
				datumCode = 6654;
				break;
			case 104123:
				name = "GCS_ITRF_1997";
				datumCode = 6655;
				break;
			case 104124:
				name = "GCS_ITRF_2000";
				datumCode = 6656;
				break;
			case 104126:
				name = "GCS_Observatorio_Meteorologico_1965";
				// 104125 has no case here; createFromProjection maps it to 4673.
				datumCode = 106274;
				break;
			case 104127:
				name = "GCS_Roma_1940";
				datumCode = 106275;
				break;
			case 104128:
				name = "GCS_Sphere_EMEP";
				datumCode = 106276;
				break;
			case 104129:
				name = "GCS_EUREF_FIN";
				// 104129 reuses 6258, the datum of 4258.
				datumCode = 6258;
				break;
			case 104130:
				name = "GCS_Jordan";
				datumCode = 106277;
				break;
			case 104131:
				name = "GCS_D48";
				datumCode = 106278;
				break;
			case 104132:
				name = "GCS_Ocotepeque_1935";
				datumCode = 106279;
				break;
			case 104133:
				name = "GCS_JAD_2001";
				datumCode = 106280;
				break;
			case 104134:
				name = "GCS_MONREF_1997";
				datumCode = 6656;
				break;
			case 104135:
				name = "GCS_MSK_1942";
				// 104135 reuses 6284, the datum of 4284.
				datumCode = 6284;
				break;
			case 104136:
				name = "GCS_TWD_1967";
				datumCode = 106281;
				break;
			case 104137:
				name = "GCS_TWD_1997";
				datumCode = 106282;
				break;
			case 104258:
				name = "GCS_ETRF_1989";
				// 104258 uses 106258, which is distinct from the 6258 shared by 4258 and 104129.
				datumCode = 106258;
				break;
			case 104261:
				name = "GCS_Merchich_Degree";
				datumCode = 6261;
				break;
			case 104304:
				name = "GCS_Voirol_1875_Degree";
				datumCode = 6304;
				break;
			case 104305:
				name = "GCS_Voirol_Unifie_1960_Degree";
				datumCode = 6305;
				break;
			case 104700:
				name = "GCS_NAD_1983_HARN_Adj_MN_Anoka";
				// The entries 104700 to 104785 map one to one onto datums 106700 to 106785, each
				// code plus 2000.
				datumCode = 106700;
				break;
			case 104701:
				name = "GCS_NAD_1983_HARN_Adj_MN_Becker";
				datumCode = 106701;
				break;
			case 104702:
				name = "GCS_NAD_1983_HARN_Adj_MN_Beltrami_North";
				datumCode = 106702;
				break;
			case 104703:
				name = "GCS_NAD_1983_HARN_Adj_MN_Beltrami_South";
				datumCode = 106703;
				break;
			case 104704:
				name = "GCS_NAD_1983_HARN_Adj_MN_Benton";
				datumCode = 106704;
				break;
			case 104705:
				name = "GCS_NAD_1983_HARN_Adj_MN_Big_Stone";
				datumCode = 106705;
				break;
			case 104706:
				name = "GCS_NAD_1983_HARN_Adj_MN_Blue_Earth";
				datumCode = 106706;
				break;
			case 104707:
				name = "GCS_NAD_1983_HARN_Adj_MN_Brown";
				datumCode = 106707;
				break;
			case 104708:
				name = "GCS_NAD_1983_HARN_Adj_MN_Carlton";
				datumCode = 106708;
				break;
			case 104709:
				name = "GCS_NAD_1983_HARN_Adj_MN_Carver";
				datumCode = 106709;
				break;
			case 104710:
				name = "GCS_NAD_1983_HARN_Adj_MN_Cass_North";
				datumCode = 106710;
				break;
			case 104711:
				name = "GCS_NAD_1983_HARN_Adj_MN_Cass_South";
				datumCode = 106711;
				break;
			case 104712:
				name = "GCS_NAD_1983_HARN_Adj_MN_Chippewa";
				datumCode = 106712;
				break;
			case 104713:
				name = "GCS_NAD_1983_HARN_Adj_MN_Chisago";
				datumCode = 106713;
				break;
			case 104714:
				name = "GCS_NAD_1983_HARN_Adj_MN_Cook_North";
				datumCode = 106714;
				break;
			case 104715:
				name = "GCS_NAD_1983_HARN_Adj_MN_Cook_South";
				datumCode = 106715;
				break;
			case 104716:
				name = "GCS_NAD_1983_HARN_Adj_MN_Cottonwood";
				datumCode = 106716;
				break;
			case 104717:
				name = "GCS_NAD_1983_HARN_Adj_MN_Crow_Wing";
				datumCode = 106717;
				break;
			case 104718:
				name = "GCS_NAD_1983_HARN_Adj_MN_Dakota";
				datumCode = 106718;
				break;
			case 104719:
				name = "GCS_NAD_1983_HARN_Adj_MN_Dodge";
				datumCode = 106719;
				break;
			case 104720:
				name = "GCS_NAD_1983_HARN_Adj_MN_Douglas";
				datumCode = 106720;
				break;
			case 104721:
				name = "GCS_NAD_1983_HARN_Adj_MN_Faribault";
				datumCode = 106721;
				break;
			case 104722:
				name = "GCS_NAD_1983_HARN_Adj_MN_Fillmore";
				datumCode = 106722;
				break;
			case 104723:
				name = "GCS_NAD_1983_HARN_Adj_MN_Freeborn";
				datumCode = 106723;
				break;
			case 104724:
				name = "GCS_NAD_1983_HARN_Adj_MN_Goodhue";
				datumCode = 106724;
				break;
			case 104725:
				name = "GCS_NAD_1983_HARN_Adj_MN_Grant";
				datumCode = 106725;
				break;
			case 104726:
				name = "GCS_NAD_1983_HARN_Adj_MN_Hennepin";
				datumCode = 106726;
				break;
			case 104727:
				name = "GCS_NAD_1983_HARN_Adj_MN_Houston";
				datumCode = 106727;
				break;
			case 104728:
				name = "GCS_NAD_1983_HARN_Adj_MN_Isanti";
				datumCode = 106728;
				break;
			case 104729:
				name = "GCS_NAD_1983_HARN_Adj_MN_Itasca_North";
				datumCode = 106729;
				break;
			case 104730:
				name = "GCS_NAD_1983_HARN_Adj_MN_Itasca_South";
				datumCode = 106730;
				break;
			case 104731:
				name = "GCS_NAD_1983_HARN_Adj_MN_Jackson";
				datumCode = 106731;
				break;
			case 104732:
				name = "GCS_NAD_1983_HARN_Adj_MN_Kanabec";
				datumCode = 106732;
				break;
			case 104733:
				name = "GCS_NAD_1983_HARN_Adj_MN_Kandiyohi";
				datumCode = 106733;
				break;
			case 104734:
				name = "GCS_NAD_1983_HARN_Adj_MN_Kittson";
				datumCode = 106734;
				break;
			case 104735:
				name = "GCS_NAD_1983_HARN_Adj_MN_Koochiching";
				datumCode = 106735;
				break;
			case 104736:
				name = "GCS_NAD_1983_HARN_Adj_MN_Lac_Qui_Parle";
				datumCode = 106736;
				break;
			case 104737:
				name = "GCS_NAD_1983_HARN_Adj_MN_Lake_of_the_Woods_North";
				datumCode = 106737;
				break;
			case 104738:
				name = "GCS_NAD_1983_HARN_Adj_MN_Lake_of_the_Woods_South";
				datumCode = 106738;
				break;
			case 104739:
				name = "GCS_NAD_1983_HARN_Adj_MN_Le_Sueur";
				datumCode = 106739;
				break;
			case 104740:
				name = "GCS_NAD_1983_HARN_Adj_MN_Lincoln";
				datumCode = 106740;
				break;
			case 104741:
				name = "GCS_NAD_1983_HARN_Adj_MN_Lyon";
				datumCode = 106741;
				break;
			case 104742:
				name = "GCS_NAD_1983_HARN_Adj_MN_McLeod";
				datumCode = 106742;
				break;
			case 104743:
				name = "GCS_NAD_1983_HARN_Adj_MN_Mahnomen";
				datumCode = 106743;
				break;
			case 104744:
				name = "GCS_NAD_1983_HARN_Adj_MN_Marshall";
				datumCode = 106744;
				break;
			case 104745:
				name = "GCS_NAD_1983_HARN_Adj_MN_Martin";
				datumCode = 106745;
				break;
			case 104746:
				name = "GCS_NAD_1983_HARN_Adj_MN_Meeker";
				datumCode = 106746;
				break;
			case 104747:
				name = "GCS_NAD_1983_HARN_Adj_MN_Morrison";
				datumCode = 106747;
				break;
			case 104748:
				name = "GCS_NAD_1983_HARN_Adj_MN_Mower";
				datumCode = 106748;
				break;
			case 104749:
				name = "GCS_NAD_1983_HARN_Adj_MN_Murray";
				datumCode = 106749;
				break;
			case 104750:
				name = "GCS_NAD_1983_HARN_Adj_MN_Nicollet";
				datumCode = 106750;
				break;
			case 104751:
				name = "GCS_NAD_1983_HARN_Adj_MN_Nobles";
				datumCode = 106751;
				break;
			case 104752:
				name = "GCS_NAD_1983_HARN_Adj_MN_Norman";
				datumCode = 106752;
				break;
			case 104753:
				name = "GCS_NAD_1983_HARN_Adj_MN_Olmsted";
				datumCode = 106753;
				break;
			case 104754:
				name = "GCS_NAD_1983_HARN_Adj_MN_Ottertail";
				datumCode = 106754;
				break;
			case 104755:
				name = "GCS_NAD_1983_HARN_Adj_MN_Pennington";
				datumCode = 106755;
				break;
			case 104756:
				name = "GCS_NAD_1983_HARN_Adj_MN_Pine";
				datumCode = 106756;
				break;
			case 104757:
				name = "GCS_NAD_1983_HARN_Adj_MN_Pipestone";
				datumCode = 106757;
				break;
			case 104758:
				name = "GCS_NAD_1983_HARN_Adj_MN_Polk";
				datumCode = 106758;
				break;
			case 104759:
				name = "GCS_NAD_1983_HARN_Adj_MN_Pope";
				datumCode = 106759;
				break;
			case 104760:
				name = "GCS_NAD_1983_HARN_Adj_MN_Ramsey";
				datumCode = 106760;
				break;
			case 104761:
				name = "GCS_NAD_1983_HARN_Adj_MN_Red_Lake";
				datumCode = 106761;
				break;
			case 104762:
				name = "GCS_NAD_1983_HARN_Adj_MN_Redwood";
				datumCode = 106762;
				break;
			case 104763:
				name = "GCS_NAD_1983_HARN_Adj_MN_Renville";
				datumCode = 106763;
				break;
			case 104764:
				name = "GCS_NAD_1983_HARN_Adj_MN_Rice";
				datumCode = 106764;
				break;
			case 104765:
				name = "GCS_NAD_1983_HARN_Adj_MN_Rock";
				datumCode = 106765;
				break;
			case 104766:
				name = "GCS_NAD_1983_HARN_Adj_MN_Roseau";
				datumCode = 106766;
				break;
			case 104767:
				name = "GCS_NAD_1983_HARN_Adj_MN_St_Louis_North";
				datumCode = 106767;
				break;
			case 104768:
				name = "GCS_NAD_1983_HARN_Adj_MN_St_Louis_Central";
				datumCode = 106768;
				break;
			case 104769:
				name = "GCS_NAD_1983_HARN_Adj_MN_St_Louis_South";
				datumCode = 106769;
				break;
			case 104770:
				name = "GCS_NAD_1983_HARN_Adj_MN_Scott";
				datumCode = 106770;
				break;
			case 104771:
				name = "GCS_NAD_1983_HARN_Adj_MN_Sherburne";
				datumCode = 106771;
				break;
			case 104772:
				name = "GCS_NAD_1983_HARN_Adj_MN_Sibley";
				datumCode = 106772;
				break;
			case 104773:
				name = "GCS_NAD_1983_HARN_Adj_MN_Stearns";
				datumCode = 106773;
				break;
			case 104774:
				name = "GCS_NAD_1983_HARN_Adj_MN_Steele";
				datumCode = 106774;
				break;
			case 104775:
				name = "GCS_NAD_1983_HARN_Adj_MN_Stevens";
				datumCode = 106775;
				break;
			case 104776:
				name = "GCS_NAD_1983_HARN_Adj_MN_Swift";
				datumCode = 106776;
				break;
			case 104777:
				name = "GCS_NAD_1983_HARN_Adj_MN_Todd";
				datumCode = 106777;
				break;
			case 104778:
				name = "GCS_NAD_1983_HARN_Adj_MN_Traverse";
				datumCode = 106778;
				break;
			case 104779:
				name = "GCS_NAD_1983_HARN_Adj_MN_Wabasha";
				datumCode = 106779;
				break;
			case 104780:
				name = "GCS_NAD_1983_HARN_Adj_MN_Wadena";
				datumCode = 106780;
				break;
			case 104781:
				name = "GCS_NAD_1983_HARN_Adj_MN_Waseca";
				datumCode = 106781;
				break;
			case 104782:
				name = "GCS_NAD_1983_HARN_Adj_MN_Watonwan";
				datumCode = 106782;
				break;
			case 104783:
				name = "GCS_NAD_1983_HARN_Adj_MN_Winona";
				datumCode = 106783;
				break;
			case 104784:
				name = "GCS_NAD_1983_HARN_Adj_MN_Wright";
				datumCode = 106784;
				break;
			case 104785:
				name = "GCS_NAD_1983_HARN_Adj_MN_Yellow_Medicine";
				datumCode = 106785;
				break;
			case 104800:
				name = "GCS_NAD_1983_HARN_Adj_WI_Adams";
				// The entries from 104800 do not follow their code. 104800 uses 106851, 104801
				// starts at 106800, and several entries share a datum: 104807, 104819, 104844 and
				// 104870 all use 106856.
				datumCode = 106851;
				break;
			case 104801:
				name = "GCS_NAD_1983_HARN_Adj_WI_Ashland";
				datumCode = 106800;
				break;
			case 104802:
				name = "GCS_NAD_1983_HARN_Adj_WI_Barron";
				datumCode = 106801;
				break;
			case 104803:
				name = "GCS_NAD_1983_HARN_Adj_WI_Bayfield";
				datumCode = 106802;
				break;
			case 104804:
				name = "GCS_NAD_1983_HARN_Adj_WI_Brown";
				datumCode = 106803;
				break;
			case 104805:
				name = "GCS_NAD_1983_HARN_Adj_WI_Buffalo";
				datumCode = 106804;
				break;
			case 104806:
				name = "GCS_NAD_1983_HARN_Adj_WI_Burnett";
				datumCode = 106805;
				break;
			case 104807:
				name = "GCS_NAD_1983_HARN_Adj_WI_Calumet";
				datumCode = 106856;
				break;
			case 104808:
				name = "GCS_NAD_1983_HARN_Adj_WI_Chippewa";
				datumCode = 106806;
				break;
			case 104809:
				name = "GCS_NAD_1983_HARN_Adj_WI_Clark";
				datumCode = 106807;
				break;
			case 104810:
				name = "GCS_NAD_1983_HARN_Adj_WI_Columbia";
				datumCode = 106808;
				break;
			case 104811:
				name = "GCS_NAD_1983_HARN_Adj_WI_Crawford";
				datumCode = 106809;
				break;
			case 104812:
				name = "GCS_NAD_1983_HARN_Adj_WI_Dane";
				datumCode = 106810;
				break;
			case 104813:
				name = "GCS_NAD_1983_HARN_Adj_WI_Dodge";
				datumCode = 106854;
				break;
			case 104814:
				name = "GCS_NAD_1983_HARN_Adj_WI_Door";
				datumCode = 106811;
				break;
			case 104815:
				name = "GCS_NAD_1983_HARN_Adj_WI_Douglas";
				datumCode = 106812;
				break;
			case 104816:
				name = "GCS_NAD_1983_HARN_Adj_WI_Dunn";
				datumCode = 106813;
				break;
			case 104817:
				name = "GCS_NAD_1983_HARN_Adj_WI_EauClaire";
				datumCode = 106814;
				break;
			case 104818:
				name = "GCS_NAD_1983_HARN_Adj_WI_Florence";
				datumCode = 106815;
				break;
			case 104819:
				name = "GCS_NAD_1983_HARN_Adj_WI_FondduLac";
				datumCode = 106856;
				break;
			case 104820:
				name = "GCS_NAD_1983_HARN_Adj_WI_Forest";
				datumCode = 106816;
				break;
			case 104821:
				name = "GCS_NAD_1983_HARN_Adj_WI_Grant";
				datumCode = 106817;
				break;
			case 104822:
				name = "GCS_NAD_1983_HARN_Adj_WI_Green";
				datumCode = 106852;
				break;
			case 104823:
				name = "GCS_NAD_1983_HARN_Adj_WI_GreenLake";
				datumCode = 106853;
				break;
			case 104824:
				name = "GCS_NAD_1983_HARN_Adj_WI_Iowa";
				datumCode = 106818;
				break;
			case 104825:
				name = "GCS_NAD_1983_HARN_Adj_WI_Iron";
				datumCode = 106819;
				break;
			case 104826:
				name = "GCS_NAD_1983_HARN_Adj_WI_Jackson";
				datumCode = 106820;
				break;
			case 104827:
				name = "GCS_NAD_1983_HARN_Adj_WI_Jefferson";
				datumCode = 106854;
				break;
			case 104828:
				name = "GCS_NAD_1983_HARN_Adj_WI_Juneau";
				datumCode = 106851;
				break;
			case 104829:
				name = "GCS_NAD_1983_HARN_Adj_WI_Kenosha";
				datumCode = 106857;
				break;
			case 104830:
				name = "GCS_NAD_1983_HARN_Adj_WI_Kewaunee";
				datumCode = 106858;
				break;
			case 104831:
				name = "GCS_NAD_1983_HARN_Adj_WI_LaCrosse";
				datumCode = 106821;
				break;
			case 104832:
				name = "GCS_NAD_1983_HARN_Adj_WI_Lafayette";
				datumCode = 106852;
				break;
			case 104833:
				name = "GCS_NAD_1983_HARN_Adj_WI_Langlade";
				datumCode = 106822;
				break;
			case 104834:
				name = "GCS_NAD_1983_HARN_Adj_WI_Lincoln";
				datumCode = 106823;
				break;
			case 104835:
				name = "GCS_NAD_1983_HARN_Adj_WI_Manitowoc";
				datumCode = 106858;
				break;
			case 104836:
				name = "GCS_NAD_1983_HARN_Adj_WI_Marathon";
				datumCode = 106824;
				break;
			case 104837:
				name = "GCS_NAD_1983_HARN_Adj_WI_Marinette";
				datumCode = 106825;
				break;
			case 104838:
				name = "GCS_NAD_1983_HARN_Adj_WI_Marquette";
				datumCode = 106853;
				break;
			case 104839:
				name = "GCS_NAD_1983_HARN_Adj_WI_Menominee";
				datumCode = 106826;
				break;
			case 104840:
				name = "GCS_NAD_1983_HARN_Adj_WI_Milwaukee";
				datumCode = 106857;
				break;
			case 104841:
				name = "GCS_NAD_1983_HARN_Adj_WI_Monroe";
				datumCode = 106827;
				break;
			case 104842:
				name = "GCS_NAD_1983_HARN_Adj_WI_Oconto";
				datumCode = 106828;
				break;
			case 104843:
				name = "GCS_NAD_1983_HARN_Adj_WI_Oneida";
				datumCode = 106829;
				break;
			case 104844:
				name = "GCS_NAD_1983_HARN_Adj_WI_Outagamie";
				datumCode = 106856;
				break;
			case 104845:
				name = "GCS_NAD_1983_HARN_Adj_WI_Ozaukee";
				datumCode = 106857;
				break;
			case 104846:
				name = "GCS_NAD_1983_HARN_Adj_WI_Pepin";
				datumCode = 106855;
				break;
			case 104847:
				name = "GCS_NAD_1983_HARN_Adj_WI_Pierce";
				datumCode = 106855;
				break;
			case 104848:
				name = "GCS_NAD_1983_HARN_Adj_WI_Polk";
				datumCode = 106830;
				break;
			case 104849:
				name = "GCS_NAD_1983_HARN_Adj_WI_Portage";
				datumCode = 106831;
				break;
			case 104850:
				name = "GCS_NAD_1983_HARN_Adj_WI_Price";
				datumCode = 106832;
				break;
			case 104851:
				name = "GCS_NAD_1983_HARN_Adj_WI_Racine";
				datumCode = 106857;
				break;
			case 104852:
				name = "GCS_NAD_1983_HARN_Adj_WI_Richland";
				datumCode = 106833;
				break;
			case 104853:
				name = "GCS_NAD_1983_HARN_Adj_WI_Rock";
				datumCode = 106834;
				break;
			case 104854:
				name = "GCS_NAD_1983_HARN_Adj_WI_Rusk";
				datumCode = 106835;
				break;
			case 104855:
				name = "GCS_NAD_1983_HARN_Adj_WI_StCroix";
				datumCode = 106836;
				break;
			case 104856:
				name = "GCS_NAD_1983_HARN_Adj_WI_Sauk";
				datumCode = 106837;
				break;
			case 104857:
				name = "GCS_NAD_1983_HARN_Adj_WI_Sawyer";
				datumCode = 106838;
				break;
			case 104858:
				name = "GCS_NAD_1983_HARN_Adj_WI_Shawano";
				datumCode = 106839;
				break;
			case 104859:
				name = "GCS_NAD_1983_HARN_Adj_WI_Sheboygan";
				datumCode = 106858;
				break;
			case 104860:
				name = "GCS_NAD_1983_HARN_Adj_WI_Taylor";
				datumCode = 106840;
				break;
			case 104861:
				name = "GCS_NAD_1983_HARN_Adj_WI_Trempealeau";
				datumCode = 106841;
				break;
			case 104862:
				name = "GCS_NAD_1983_HARN_Adj_WI_Vernon";
				datumCode = 106842;
				break;
			case 104863:
				name = "GCS_NAD_1983_HARN_Adj_WI_Vilas";
				datumCode = 106843;
				break;
			case 104864:
				name = "GCS_NAD_1983_HARN_Adj_WI_Walworth";
				datumCode = 106844;
				break;
			case 104865:
				name = "GCS_NAD_1983_HARN_Adj_WI_Washburn";
				datumCode = 106845;
				break;
			case 104866:
				name = "GCS_NAD_1983_HARN_Adj_WI_Washington";
				datumCode = 106846;
				break;
			case 104867:
				name = "GCS_NAD_1983_HARN_Adj_WI_Waukesha";
				datumCode = 106847;
				break;
			case 104868:
				name = "GCS_NAD_1983_HARN_Adj_WI_Waupaca";
				datumCode = 106848;
				break;
			case 104869:
				name = "GCS_NAD_1983_HARN_Adj_WI_Waushara";
				datumCode = 106849;
				break;
			case 104870:
				name = "GCS_NAD_1983_HARN_Adj_WI_Winnebago";
				datumCode = 106856;
				break;
			case 104871:
				name = "GCS_NAD_1983_HARN_Adj_WI_Wood";
				datumCode = 106850;
				break;
			case 104900:
				name = "GCS_Mercury_2000";
				datumCode = 106900;
				// Codes 104900 to 104970 all set prime meridian 108900 and keep the default unit.
				// Their datum is the code plus 2000, so 104900 gives 106900.
				primeMeridianCode = 108900;
				break;
			case 104901:
				name = "GCS_Venus_1985";
				datumCode = 106901;
				primeMeridianCode = 108900;
				break;
			case 104902:
				name = "GCS_Venus_2000";
				datumCode = 106902;
				primeMeridianCode = 108900;
				break;
			case 104903:
				name = "GCS_Moon_2000";
				datumCode = 106903;
				primeMeridianCode = 108900;
				break;
			case 104904:
				name = "GCS_Mars_1979";
				datumCode = 106904;
				primeMeridianCode = 108900;
				break;
			case 104905:
				name = "GCS_Mars_2000";
				datumCode = 106905;
				primeMeridianCode = 108900;
				break;
			case 104906:
				name = "GCS_Deimos_2000";
				datumCode = 106906;
				primeMeridianCode = 108900;
				break;
			case 104907:
				name = "GCS_Phobos_2000";
				datumCode = 106907;
				primeMeridianCode = 108900;
				break;
			case 104908:
				name = "GCS_Jupiter_2000";
				datumCode = 106908;
				primeMeridianCode = 108900;
				break;
			case 104909:
				name = "GCS_Adrastea_2000";
				datumCode = 106909;
				primeMeridianCode = 108900;
				break;
			case 104910:
				name = "GCS_Amalthea_2000";
				datumCode = 106910;
				primeMeridianCode = 108900;
				break;
			case 104911:
				name = "GCS_Ananke_2000";
				datumCode = 106911;
				primeMeridianCode = 108900;
				break;
			case 104912:
				name = "GCS_Callisto_2000";
				datumCode = 106912;
				primeMeridianCode = 108900;
				break;
			case 104913:
				name = "GCS_Carme_2000";
				datumCode = 106913;
				primeMeridianCode = 108900;
				break;
			case 104914:
				name = "GCS_Elara_2000";
				datumCode = 106914;
				primeMeridianCode = 108900;
				break;
			case 104915:
				name = "GCS_Europa_2000";
				datumCode = 106915;
				primeMeridianCode = 108900;
				break;
			case 104916:
				name = "GCS_Ganymede_2000";
				datumCode = 106916;
				primeMeridianCode = 108900;
				break;
			case 104917:
				name = "GCS_Himalia_2000";
				datumCode = 106917;
				primeMeridianCode = 108900;
				break;
			case 104918:
				name = "GCS_Io_2000";
				datumCode = 106918;
				primeMeridianCode = 108900;
				break;
			case 104919:
				name = "GCS_Leda_2000";
				datumCode = 106919;
				primeMeridianCode = 108900;
				break;
			case 104920:
				name = "GCS_Lysithea_2000";
				datumCode = 106920;
				primeMeridianCode = 108900;
				break;
			case 104921:
				name = "GCS_Metis_2000";
				datumCode = 106921;
				primeMeridianCode = 108900;
				break;
			case 104922:
				name = "GCS_Pasiphae_2000";
				datumCode = 106922;
				primeMeridianCode = 108900;
				break;
			case 104923:
				name = "GCS_Sinope_2000";
				datumCode = 106923;
				primeMeridianCode = 108900;
				break;
			case 104924:
				name = "GCS_Thebe_2000";
				datumCode = 106924;
				primeMeridianCode = 108900;
				break;
			case 104925:
				name = "GCS_Saturn_2000";
				datumCode = 106925;
				primeMeridianCode = 108900;
				break;
			case 104926:
				name = "GCS_Atlas_2000";
				datumCode = 106926;
				primeMeridianCode = 108900;
				break;
			case 104927:
				name = "GCS_Calypso_2000";
				datumCode = 106927;
				primeMeridianCode = 108900;
				break;
			case 104928:
				name = "GCS_Dione_2000";
				datumCode = 106928;
				primeMeridianCode = 108900;
				break;
			case 104929:
				name = "GCS_Enceladus_2000";
				datumCode = 106929;
				primeMeridianCode = 108900;
				break;
			case 104930:
				name = "GCS_Epimetheus_2000";
				datumCode = 106930;
				primeMeridianCode = 108900;
				break;
			case 104931:
				name = "GCS_Helene_2000";
				datumCode = 106931;
				primeMeridianCode = 108900;
				break;
			case 104932:
				name = "GCS_Hyperion_2000";
				datumCode = 106932;
				primeMeridianCode = 108900;
				break;
			case 104933:
				name = "GCS_Iapetus_2000";
				datumCode = 106933;
				primeMeridianCode = 108900;
				break;
			case 104934:
				name = "GCS_Janus_2000";
				// 104934 takes 107934, the one entry in this range whose datum is not the code
				// plus 2000.
				datumCode = 107934;
				primeMeridianCode = 108900;
				break;
			case 104935:
				name = "GCS_Mimas_2000";
				datumCode = 106935;
				primeMeridianCode = 108900;
				break;
			case 104936:
				name = "GCS_Pan_2000";
				datumCode = 106936;
				primeMeridianCode = 108900;
				break;
			case 104937:
				name = "GCS_Pandora_2000";
				datumCode = 106937;
				primeMeridianCode = 108900;
				break;
			case 104938:
				name = "GCS_Phoebe_2000";
				datumCode = 106938;
				primeMeridianCode = 108900;
				break;
			case 104939:
				name = "GCS_Prometheus_2000";
				datumCode = 106939;
				primeMeridianCode = 108900;
				break;
			case 104940:
				name = "GCS_Rhea_2000";
				datumCode = 106940;
				primeMeridianCode = 108900;
				break;
			case 104941:
				name = "GCS_Telesto_2000";
				datumCode = 106941;
				primeMeridianCode = 108900;
				break;
			case 104942:
				name = "GCS_Tethys_2000";
				datumCode = 106942;
				primeMeridianCode = 108900;
				break;
			case 104943:
				name = "GCS_Titan_2000";
				datumCode = 106943;
				primeMeridianCode = 108900;
				break;
			case 104944:
				name = "GCS_Uranus_2000";
				datumCode = 106944;
				primeMeridianCode = 108900;
				break;
			case 104945:
				name = "GCS_Ariel_2000";
				datumCode = 106945;
				primeMeridianCode = 108900;
				break;
			case 104946:
				name = "GCS_Belinda_2000";
				datumCode = 106946;
				primeMeridianCode = 108900;
				break;
			case 104947:
				name = "GCS_Bianca_2000";
				datumCode = 106947;
				primeMeridianCode = 108900;
				break;
			case 104948:
				name = "GCS_Cordelia_2000";
				datumCode = 106948;
				primeMeridianCode = 108900;
				break;
			case 104949:
				name = "GCS_Cressida_2000";
				datumCode = 106949;
				primeMeridianCode = 108900;
				break;
			case 104950:
				name = "GCS_Desdemona_2000";
				datumCode = 106950;
				primeMeridianCode = 108900;
				break;
			case 104951:
				name = "GCS_Juliet_2000";
				datumCode = 106951;
				primeMeridianCode = 108900;
				break;
			case 104952:
				name = "GCS_Miranda_2000";
				datumCode = 106952;
				primeMeridianCode = 108900;
				break;
			case 104953:
				name = "GCS_Oberon_2000";
				datumCode = 106953;
				primeMeridianCode = 108900;
				break;
			case 104954:
				name = "GCS_Ophelia_2000";
				datumCode = 106954;
				primeMeridianCode = 108900;
				break;
			case 104955:
				name = "GCS_Portia_2000";
				datumCode = 106955;
				primeMeridianCode = 108900;
				break;
			case 104956:
				name = "GCS_Puck_2000";
				datumCode = 106956;
				primeMeridianCode = 108900;
				break;
			case 104957:
				name = "GCS_Rosalind_2000";
				datumCode = 106957;
				primeMeridianCode = 108900;
				break;
			case 104958:
				name = "GCS_Titania_2000";
				datumCode = 106958;
				primeMeridianCode = 108900;
				break;
			case 104959:
				name = "GCS_Umbriel_2000";
				datumCode = 106959;
				primeMeridianCode = 108900;
				break;
			case 104960:
				name = "GCS_Neptune_2000";
				datumCode = 106960;
				primeMeridianCode = 108900;
				break;
			case 104961:
				name = "GCS_Despina_2000";
				datumCode = 106961;
				primeMeridianCode = 108900;
				break;
			case 104962:
				name = "GCS_Galatea_2000";
				datumCode = 106962;
				primeMeridianCode = 108900;
				break;
			case 104963:
				name = "GCS_Larissa_2000";
				datumCode = 106963;
				primeMeridianCode = 108900;
				break;
			case 104964:
				name = "GCS_Naiad_2000";
				datumCode = 106964;
				primeMeridianCode = 108900;
				break;
			case 104965:
				name = "GCS_Nereid_2000";
				datumCode = 106965;
				primeMeridianCode = 108900;
				break;
			case 104966:
				name = "GCS_Proteus_2000";
				datumCode = 106966;
				primeMeridianCode = 108900;
				break;
			case 104967:
				name = "GCS_Thalassa_2000";
				datumCode = 106967;
				primeMeridianCode = 108900;
				break;
			case 104968:
				name = "GCS_Triton_2000";
				datumCode = 106968;
				primeMeridianCode = 108900;
				break;
			case 104969:
				name = "GCS_Pluto_2000";
				datumCode = 106969;
				primeMeridianCode = 108900;
				break;
			case 104970:
				name = "GCS_Charon_2000";
				datumCode = 106970;
				primeMeridianCode = 108900;
				break;
			default:
				// Any code without a case ends here. The exception carries the class string shown
				// and uses the decimal text of the code as its key, so a request for 4015 gives
				// the key "4015", which getKey on the caught exception returns.
				throw new MissingResourceException(

						"PeFactory code not found in ",

						"com.esri.sde.sdk.pe.cu",

						new String(new StringBuffer().append("").append(code).toString()));
			}

			// PeFactory.datum, primem and unit are called here with int codes and return the part
			// objects. A PeProjectionException from any of them is turned into the same
			// MissingResourceException as an unknown code, so a caller cannot tell the two apart
			// by type.
			return new PeGeographicCS(name, PeFactory.datum(datumCode), PeFactory.primem(primeMeridianCode), PeFactory.unit(unitCode));
		}
		catch (PeProjectionException e)
		{
			// The message, class string and key match the default branch, so createGeographicCS
			// handles a factory failure exactly like an unlisted code, including the attempt
			// through createFromProjection.
			throw new MissingResourceException(
			"PeFactory code not found in ",
			"com.esri.sde.sdk.pe.cu",
			new String(new StringBuffer().append("").append(code).toString()));
		}

	}

	/*
	 * Reads the geographic coordinate system from the geogcs file in the
	 * data home, null if the file or the code is not there.
	 */

	private static PeGeographicCS loadFromFile(int code)
	{
		// Reads the geogcs file line by line and builds an object for the first GEOGCS line whose
		// code field resolves to the requested code. Every failure path returns null instead of
		// throwing, so createGeographicCS can fall back to the built-in table.
		boolean debug = PeObject.debug;
		try
		{
			PeGeographicCS geographicCS = null;
			// A null data home means there is no file location to read, so the lookup ends with
			// null at once.
			String home = PeDataHome.resolveObjEditHome();
			if (home == null)
				return null;
			String name = null;
			String separator = System.getProperty("file.separator");
			String line = null;
			// These hold the parts taken from the matching line; they are used only when found is
			// true.
			int datumCode = 0;
			int primeMeridianCode = 0;
			int unitCode = 0;
			boolean found = false;

			// The path is the data home, then the platform's file separator, then the fixed name
			// geogcs.
			String path = new StringBuffer().append(home).append(separator).append("geogcs").toString();
			try
			{
				File file = new File(path);
				// When the file does not exist, no reader is opened and the method returns null
				// after this block.
				if (file.exists())
				{
					// The reader is closed in the finally block whether the loop ends on a match,
					// at end of file or with an exception.
					LineNumberReader reader = new LineNumberReader(new FileReader(file));
					try
					{
					// The label lets the inner loop move straight on to the next line with
					// continue readLoop.
					readLoop:
					while (true)
					{
						try
						{
							// readLine returns null at end of file, which ends the loop while
							// PeObject.debug is false.
							line = reader.readLine();
							if (line == null && debug == false)
								break;
						}
						catch (EOFException e)
						{
							break;
						}
						catch (IOException e)
						{
							// An IOException while reading also ends the loop while PeObject.debug
							// is false, and whatever was matched so far is kept.
							if (debug == false)
								break;
						}
						// Uppercasing makes the GEOGCS test match regardless of the case used in
						// the file. It also means the name taken from key2 is returned in
						// capitals.
						line = line.toUpperCase().trim();
						// parseStringNoSpaces returns a table that the code reads under key0 to
						// key5. The code treats each value as a Double, or otherwise as a String,
						// and handles both forms below.
						Hashtable fields = PeDataHome.parseStringNoSpaces(line);
						Enumeration elements = fields.elements();
						while (true)
						{
							// A line that gives no fields skips the checks and goes on to the next
							// line.
							if (elements.hasMoreElements())
							{
								// Only lines whose first field is GEOGCS are considered; every
								// other line is skipped.
								if (!fields.get("key0").equals("GEOGCS"))
									continue readLoop;
								Object codeValue = fields.get("key1");
								int lineCode;
								// A numeric code field is truncated to int, so 4326.0 becomes
								// 4326. A text field is passed to PeFactory.geogcs, which turns a
								// name into its code.
								if (codeValue instanceof Double)
								{
									lineCode = ((Double)codeValue).intValue();
									if (debug)
										lineCode = PeFactory.geogcs((String)codeValue);
								}
								else
								{
									lineCode = PeFactory.geogcs((String)codeValue);
								}
								// The first matching line wins. Later lines with the same code are
								// never read, because the loop stops once found is set.
								if (lineCode == code)
								{
									found = true;
									// Fields key3, key4 and key5 hold the datum, prime meridian
									// and unit. Each is resolved to a code the same way as key1,
									// with text values going through PeFactory.datum, primem or
									// unit.
									name = (String)fields.get("key2");
									Object datumValue = fields.get("key3");
									if (datumValue instanceof Double)
									{
										datumCode = ((Double)datumValue).intValue();
										if (debug)
											datumCode = PeFactory.datum((String)datumValue);
									}
									else
									{
										datumCode = PeFactory.datum((String)datumValue);
									}
									Object primeMeridianValue = fields.get("key4");
									if (primeMeridianValue instanceof Double)
									{
										primeMeridianCode = ((Double)primeMeridianValue).intValue();
										if (debug)
											primeMeridianCode = PeFactory.primem((String)primeMeridianValue);
									}
									else
									{
										primeMeridianCode = PeFactory.primem((String)primeMeridianValue);
									}
									Object unitValue = fields.get("key5");
									if (unitValue instanceof Double)
									{
										unitCode = ((Double)unitValue).intValue();
										if (debug)
											unitCode = PeFactory.unit((String)unitValue);
									}
									else
									{
										unitCode = PeFactory.unit((String)unitValue);
									}
								}
							}
							// The inner loop body runs once per line: it leaves both loops on a
							// match and moves on to the next line otherwise.
							if (found)
								break;
							continue readLoop;
						}
						break;
					}
					}
					finally
					{
						reader.close();
					}

					// The codes gathered from the file are turned into objects only after the
					// reader is closed. If no line matched, the null geographicCS is returned.
					if (found)
						geographicCS = new PeGeographicCS(name, PeFactory.datum(datumCode), PeFactory.primem(primeMeridianCode), PeFactory.unit(unitCode));
					return geographicCS;
				}
				return null;
			}
			catch (FileNotFoundException e)
			{
				// The file can disappear between the exists check and the open; that case lands
				// here and gives null.
				return null;
			}
			catch (PeProjectionException e)
			{
			}
			// A PeProjectionException while resolving the parts gives null, so a line whose parts
			// cannot be resolved is treated like a missing line.
			return null;
		}
		catch (Exception e)
		{
			// Any other exception, including a runtime failure inside PeDataHome or PeFactory,
			// also ends in null rather than reaching the caller.
			return null;
		}
	}

	/*
	 * Maps a superseded code to the code that replaces it and builds that one.
	 */

	private static PeGeographicCS createFromProjection(int code)
	{
		// Maps a code that has no built-in case to the built-in code that replaces it, builds that
		// one and marks it with status 16; a code outside the table gives null. For example, 37201
		// is built as 4668, named GCS_European_1979, with datum 6668 and status 16.
		boolean debug = PeObject.debug;
		PeGeographicCS geographicCS = null;
		int replacement;
		// Each case stops at its break only while PeObject.debug is false. When it is true,
		// control falls through every later case into default, which leaves replacement at 0, and
		// the method returns null.
		switch (code)
		{
		case 4126:
			// 4126 has no built-in case and is served by 4669, whose entry already uses datum
			// 6126.
			replacement = 4669;
			if (debug == false)
				break;
		case 4291:
			replacement = 4291;
			if (debug == false)
				break;
		case 37201:
			replacement = 4668;
			if (debug == false)
				break;
		case 37204:
			replacement = 4658;
			if (debug == false)
				break;
		case 37205:
			replacement = 4738;
			if (debug == false)
				break;
		case 37208:
			replacement = 4713;
			if (debug == false)
				break;
		case 37211:
			replacement = 4620;
			if (debug == false)
				break;
		case 37213:
			replacement = 4707;
			if (debug == false)
				break;
		case 37215:
			replacement = 4714;
			if (debug == false)
				break;
		case 37217:
			replacement = 4672;
			if (debug == false)
				break;
		case 37219:
			replacement = 4719;
			if (debug == false)
				break;
		case 37220:
			replacement = 4675;
			if (debug == false)
				break;
		case 37222:
			replacement = 4725;
			if (debug == false)
				break;
		case 37224:
			replacement = 4727;
			if (debug == false)
				break;
		case 37226:
			replacement = 4729;
			if (debug == false)
				break;
		case 37227:
			replacement = 4730;
			if (debug == false)
				break;
		case 37228:
			replacement = 4731;
			if (debug == false)
				break;
		case 37230:
			replacement = 4733;
			if (debug == false)
				break;
		case 37232:
			replacement = 4684;
			if (debug == false)
				break;
		case 37234:
			replacement = 4698;
			if (debug == false)
				break;
		case 37235:
			replacement = 4626;
			if (debug == false)
				break;
		case 37237:
			replacement = 4712;
			if (debug == false)
				break;
		case 37239:
			replacement = 4717;
			if (debug == false)
				break;
		case 37246:
			replacement = 4728;
			if (debug == false)
				break;
		case 37247:
			replacement = 4615;
			if (debug == false)
				break;
		case 37251:
			replacement = 4734;
			if (debug == false)
				break;
		case 37252:
			replacement = 4169;
			if (debug == false)
				break;
		case 37253:
			replacement = 4715;
			if (debug == false)
				break;
		case 37254:
			replacement = 4736;
			if (debug == false)
				break;
		case 37255:
			replacement = 4613;
			if (debug == false)
				break;
		case 37259:
			replacement = 4735;
			if (debug == false)
				break;
		case 104104:
			// The entries from 104104 on map into the 4000 range, as 104104 is built as 4611,
			// GCS_Hong_Kong_1980.
			replacement = 4611;
			if (debug == false)
				break;
		case 104107:
			replacement = 4171;
			if (debug == false)
				break;
		case 104108:
			replacement = 4167;
			if (debug == false)
				break;
		case 104110:
			replacement = 4189;
			if (debug == false)
				break;
		case 104111:
			replacement = 4612;
			if (debug == false)
				break;
		case 104125:
			replacement = 4673;
			if (debug == false)
				break;
		default:
			// Zero marks that there is no replacement; no case in the table maps to 0.
			replacement = 0;
		}
		if (replacement != 0)
		{
			// Every replacement target listed here has a case in createBuiltinCS, so the build
			// fails only if PeFactory cannot resolve a part. Its MissingResourceException then
			// leaves this method.
			geographicCS = createBuiltinCS(replacement);
			// Status 16 is set only on this replacement path, and createGeographicCS returns the
			// object as it is. Directly requested built-in codes get status 4 instead.
			if (geographicCS != null)
				geographicCS.setStatus(16);
		}
		return geographicCS;
	}

}
