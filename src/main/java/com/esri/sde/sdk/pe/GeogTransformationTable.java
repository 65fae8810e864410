/*
 * Builds a geographic transformation object from a numeric code, using tables written directly
 * into the code rather than read from a resource. lookup parses its string key to an int and
 * passes it to buildTransformation. That method fills local values (name, input and output
 * geographic CS codes, method code and an optional dataset name) from up to three switch stages,
 * each consulted only while the earlier ones left a required code unset. The method code then
 * decides which PeFactory parameters go into a 64-slot array, after which PeFactory supplies both
 * coordinate systems and the method, and a new PeGeogTransformations is returned; unknown codes
 * and PeProjectionException failures both end as a MissingResourceException keyed by the code, and
 * the only shared state read is PeObject.debug.
 */
package com.esri.sde.sdk.pe;

import java.util.MissingResourceException;

/**
 * Holds no instance fields, so one instance serves any number of lookups, and every call builds a
 * fresh transformation from the static tables below.
 */
final class GeogTransformationTable {
	/**
	 * A single zero-length row array; with no elements it cannot be altered, so the same instance
	 * can be handed out wherever an empty row set is wanted.
	 */
	static final Object[][] emptyRows = new Object[0][];

	/**
	 * Nothing to initialise, because all lookup work happens in the static builder and the class
	 * keeps no per-instance state.
	 */
	GeogTransformationTable() {
	}

	/**
	 * Integer.parseInt is strict decimal parsing, so a null, empty or non-numeric key throws
	 * NumberFormatException before any table is consulted. For example "1260" becomes 1260 and
	 * yields Makassar_Jakarta_To_Makassar, while "1260 " with a trailing space fails to parse. The
	 * declared return type is Object, so callers cast the result to PeGeogTransformations.
	 */
	Object lookup(String key) {
		return buildTransformation(Integer.parseInt(key));
	}

	/**
	 * Resolves code through three ordered switch stages, attaches parameters chosen by the method
	 * code, then asks PeFactory for the coordinate systems and method. The only return builds a
	 * new object, so this method either returns a non-null PeGeogTransformations or throws.
	 */
	private static final PeGeogTransformations buildTransformation(int code) {
		// Read once into a local so that every case of the third switch sees the same value for
		// the whole call, even if the static flag changes meanwhile.
		final boolean debug = PeObject.debug;
		PeGeographicCS srcCS = null;
		PeGeographicCS dstCS = null;
		PeMethod method = null;
		PeParameters[] parameters = null;

		// Sized 64, but only slots 0 through 9 and 15 are ever written below. Every other slot
		// stays null, and the whole array, nulls included, is passed to the PeGeogTransformations
		// constructor.
		parameters = new PeParameters[64];

		// Zero means "not found". A code counts as matched only when one stage sets all three of
		// cINGEO, cOUTGEO and cMET to positive values, and the checks after each stage rely on
		// that.
		int cINGEO = 0;
		int cOUTGEO = 0;
		int cMET = 0;
		// cScale and the cX*, cY*, cZ* values start at 0.0 and keep that value unless a case
		// assigns them. They are read only by the parameter blocks for method codes 9603-9607,
		// 109607 and 9636.
		double cScale = 0.0D;
		double cXT = 0.0D;
		double cYT = 0.0D;
		double cZT = 0.0D;
		double cXR = 0.0D;
		double cYR = 0.0D;
		double cZR = 0.0D;
		double cXOVRND = 0.0D;
		double cYOVRND = 0.0D;
		double cZOVRND = 0.0D;
		// cName becomes the transformation's name. cDatasetName is set only by the second and
		// third stages and is copied into parameter slot 15 for method codes 9613, 109613 and
		// 9615.
		String cName = null;
		String cDatasetName = null;

		// The try spans the whole lookup so that a PeProjectionException from any step becomes the
		// same MissingResourceException as an unknown code. MissingResourceException thrown inside
		// is a runtime exception of another type, so it is not caught here and propagates
		// directly.
		try {
			// First stage: every case here uses method code 9601 and sets no dataset name.
			// Unmatched codes reach default and leave all three codes at 0, which sends them on to
			// the second stage.
			switch (code) {
			// Each first-stage case leaves cDatasetName null. That is harmless because the 9601
			// path below never reads it.
			case 1260: // Makassar_Jakarta_To_Makassar
				cName = "Makassar_Jakarta_To_Makassar";
				cINGEO = 4804;
				cOUTGEO = 4257;
				cMET = 9601;
				break;
			case 1262: // Monte_Mario_Rome_To_Monte_Mario
				cName = "Monte_Mario_Rome_To_Monte_Mario";
				cINGEO = 4806;
				cOUTGEO = 4265;
				cMET = 9601;
				break;
			case 1264: // Belge_1950_Brussels_To_Belge_1950
				cName = "Belge_1950_Brussels_To_Belge_1950";
				cINGEO = 4809;
				cOUTGEO = 4215;
				cMET = 9601;
				break;
			case 1265: // Tananarive_1925_Paris_To_Tananarive_1925
				cName = "Tananarive_1925_Paris_To_Tananarive_1925";
				cINGEO = 4810;
				cOUTGEO = 4297;
				cMET = 9601;
				break;
			case 1266: // Voirol_1875_Paris_To_Voirol_1875
				cName = "Voirol_1875_Paris_To_Voirol_1875";
				cINGEO = 4811;
				cOUTGEO = 4304;
				cMET = 9601;
				break;
			case 1755: // Bogota_Bogota_To_Bogota
				cName = "Bogota_Bogota_To_Bogota";
				cINGEO = 4802;
				cOUTGEO = 4218;
				cMET = 9601;
				break;
			case 1756: // Lisbon_Lisbon_To_Lisbon
				cName = "Lisbon_Lisbon_To_Lisbon";
				cINGEO = 4803;
				cOUTGEO = 4207;
				cMET = 9601;
				break;
			case 1757: // MGI_Ferro_To_MGI
				cName = "MGI_Ferro_To_MGI";
				cINGEO = 4805;
				cOUTGEO = 4312;
				cMET = 9601;
				break;
			case 1758: // Padang_1884_Jakarta_To_Padang_1884
				cName = "Padang_1884_Jakarta_To_Padang_1884";
				cINGEO = 4808;
				cOUTGEO = 4280;
				cMET = 9601;
				break;
			case 1759: // Batavia_Jakarta_To_Batavia
				cName = "Batavia_Jakarta_To_Batavia";
				cINGEO = 4813;
				cOUTGEO = 4211;
				cMET = 9601;
				break;
			case 1760: // RT38_Stockholm_To_RT38
				cName = "RT38_Stockholm_To_RT38";
				cINGEO = 4814;
				cOUTGEO = 4308;
				cMET = 9601;
				break;
			case 1761: // Greek_Athens_To_Greek
				cName = "Greek_Athens_To_Greek";
				cINGEO = 4815;
				cOUTGEO = 4120;
				cMET = 9601;
				break;
			case 1762: // NGO_1948_Oslo_To_NGO_1948
				cName = "NGO_1948_Oslo_To_NGO_1948";
				cINGEO = 4817;
				cOUTGEO = 4273;
				cMET = 9601;
				break;
			case 1764: // NTF_Paris_To_NTF
				cName = "NTF_Paris_To_NTF";
				cINGEO = 4807;
				cOUTGEO = 4275;
				cMET = 9601;
				break;
			// 1765 and 8161 share input 4801 but target 4149 and 4217 respectively, so the same
			// source CS maps to different targets depending on the code.
			case 1765: // Bern_1898_Bern_To_CH1903
				cName = "Bern_1898_Bern_To_CH1903";
				cINGEO = 4801;
				cOUTGEO = 4149;
				cMET = 9601;
				break;
			case 1881: // Carthage_Paris_To_Carthage
				cName = "Carthage_Paris_To_Carthage";
				cINGEO = 4816;
				cOUTGEO = 4223;
				cMET = 9601;
				break;
			case 1882: // Nord_Sahara_1959_Paris_To_Nord_Sahara_1959
				cName = "Nord_Sahara_1959_Paris_To_Nord_Sahara_1959";
				cINGEO = 4819;
				cOUTGEO = 4307;
				cMET = 9601;
				break;
			case 1883: // Gunung_Segara_Jakarta_To_Gunung_Segara
				cName = "Gunung_Segara_Jakarta_To_Gunung_Segara";
				cINGEO = 4820;
				cOUTGEO = 4613;
				cMET = 9601;
				break;
			case 1884: // S_JTSK_Ferro_To_S_JTSK
				cName = "S_JTSK_Ferro_To_S_JTSK";
				cINGEO = 4818;
				cOUTGEO = 4156;
				cMET = 9601;
				break;
			case 8161: // Bern_1898_Bern_To_Bern_1898
				cName = "Bern_1898_Bern_To_Bern_1898";
				cINGEO = 4801;
				cOUTGEO = 4217;
				cMET = 9601;
				break;
			case 8171: // Voirol_Unifie_1960_Paris_To_Voirol_Unifie_1960
				cName = "Voirol_Unifie_1960_Paris_To_Voirol_Unifie_1960";
				cINGEO = 4812;
				cOUTGEO = 4305;
				cMET = 9601;
				break;
			// Leaving the locals at 0 makes the check below run the second stage.
			default:
				break;
			}

			// The second stage runs only when the first matched nothing. Its cases pair method
			// 9613 or 109613 with a dataset name that later names parameter 15. For example, 1241
			// sets 4267, 4269, 9613 and Dataset_conus.
			if (cINGEO <= 0 || cOUTGEO <= 0 || cMET <= 0) {
				switch (code) {
				// 1068 and 1069 share input 4675 and Dataset_guhpgn but differ in output (4152 vs
				// 4326), so the dataset name alone does not identify a transformation.
				case 1068: // Guam_1963_To_HARN_Guam
					cName = "Guam_1963_To_HARN_Guam";
					cINGEO = 4675;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_guhpgn";
					break;
				case 1069: // Guam_1963_To_WGS_1984_2
					cName = "Guam_1963_To_WGS_1984_2";
					cINGEO = 4675;
					cOUTGEO = 4326;
					cMET = 109613;
					cDatasetName = "Dataset_guhpgn";
					break;
				// 1241 and 1243 have identical CS and method codes and differ only in cName and
				// cDatasetName, which is what makes the two results distinct.
				case 1241: // NAD_1927_To_NAD_1983_NADCON
					cName = "NAD_1927_To_NAD_1983_NADCON";
					cINGEO = 4267;
					cOUTGEO = 4269;
					cMET = 9613;
					cDatasetName = "Dataset_conus";
					break;
				case 1243: // NAD_1927_To_NAD_1983_Alaska
					cName = "NAD_1927_To_NAD_1983_Alaska";
					cINGEO = 4267;
					cOUTGEO = 4269;
					cMET = 9613;
					cDatasetName = "Dataset_alaska";
					break;
				case 1454: // Old_Hawaiian_To_NAD_1983
					cName = "Old_Hawaiian_To_NAD_1983";
					cINGEO = 4135;
					cOUTGEO = 4269;
					cMET = 9613;
					cDatasetName = "Dataset_hawaii";
					break;
				case 1455: // St_Lawrence_To_NAD_1983
					cName = "St_Lawrence_To_NAD_1983";
					cINGEO = 4136;
					cOUTGEO = 4269;
					cMET = 9613;
					cDatasetName = "Dataset_stlrnc";
					break;
				case 1456: // St_Paul_To_NAD_1983
					cName = "St_Paul_To_NAD_1983";
					cINGEO = 4137;
					cOUTGEO = 4269;
					cMET = 9613;
					cDatasetName = "Dataset_stpaul";
					break;
				case 1457: // St_George_To_NAD_1983
					cName = "St_George_To_NAD_1983";
					cINGEO = 4138;
					cOUTGEO = 4269;
					cMET = 9613;
					cDatasetName = "Dataset_stgeorge";
					break;
				case 1461: // Puerto_Rico_To_NAD_1983
					cName = "Puerto_Rico_To_NAD_1983";
					cINGEO = 4139;
					cOUTGEO = 4269;
					cMET = 9613;
					cDatasetName = "Dataset_prvi";
					break;
				// Every NAD_1983_To_HARN_* case in this stage uses 4269 to 4152 with method
				// 109613; only the name and the dataset suffix change from case to case.
				case 1474: // NAD_1983_To_HARN_Alabama
					cName = "NAD_1983_To_HARN_Alabama";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_alhpgn";
					break;
				case 1475: // NAD_1983_To_HARN_Arizona
					cName = "NAD_1983_To_HARN_Arizona";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_azhpgn";
					break;
				case 1476: // NAD_1983_To_HARN_CA_N
					cName = "NAD_1983_To_HARN_CA_N";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_cnhpgn";
					break;
				case 1477: // NAD_1983_To_HARN_CA_S
					cName = "NAD_1983_To_HARN_CA_S";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_cshpgn";
					break;
				case 1478: // NAD_1983_To_HARN_Colorado
					cName = "NAD_1983_To_HARN_Colorado";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_cohpgn";
					break;
				case 1479: // NAD_1983_To_HARN_Georgia
					cName = "NAD_1983_To_HARN_Georgia";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_gahpgn";
					break;
				case 1480: // NAD_1983_To_HARN_Florida
					cName = "NAD_1983_To_HARN_Florida";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_flhpgn";
					break;
				case 1481: // NAD_1983_To_HARN_East_MT_ID
					cName = "NAD_1983_To_HARN_East_MT_ID";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_emhpgn";
					break;
				case 1482: // NAD_1983_To_HARN_West_MT_ID
					cName = "NAD_1983_To_HARN_West_MT_ID";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_wmhpgn";
					break;
				case 1483: // NAD_1983_To_HARN_Kentucky
					cName = "NAD_1983_To_HARN_Kentucky";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_kyhpgn";
					break;
				case 1484: // NAD_1983_To_HARN_Louisiana
					cName = "NAD_1983_To_HARN_Louisiana";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_lahpgn";
					break;
				case 1485: // NAD_1983_To_HARN_MD_DE
					cName = "NAD_1983_To_HARN_MD_DE";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_mdhpgn";
					break;
				case 1486: // NAD_1983_To_HARN_Maine
					cName = "NAD_1983_To_HARN_Maine";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_mehpgn";
					break;
				case 1487: // NAD_1983_To_HARN_Michigan
					cName = "NAD_1983_To_HARN_Michigan";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_mihpgn";
					break;
				case 1488: // NAD_1983_To_HARN_Mississippi
					cName = "NAD_1983_To_HARN_Mississippi";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_mshpgn";
					break;
				case 1489: // NAD_1983_To_HARN_Nebraska
					cName = "NAD_1983_To_HARN_Nebraska";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_nbhpgn";
					break;
				case 1490: // NAD_1983_To_HARN_New_England
					cName = "NAD_1983_To_HARN_New_England";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_nehpgn";
					break;
				case 1491: // NAD_1983_To_HARN_New_Mexico
					cName = "NAD_1983_To_HARN_New_Mexico";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_nmhpgn";
					break;
				case 1492: // NAD_1983_To_HARN_New_York
					cName = "NAD_1983_To_HARN_New_York";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_nyhpgn";
					break;
				case 1493: // NAD_1983_To_HARN_North_Dakota
					cName = "NAD_1983_To_HARN_North_Dakota";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_ndhpgn";
					break;
				case 1494: // NAD_1983_To_HARN_Oklahoma
					cName = "NAD_1983_To_HARN_Oklahoma";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_okhpgn";
					break;
				case 1495: // NAD_1983_To_HARN_PR_VI
					cName = "NAD_1983_To_HARN_PR_VI";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_pvhpgn";
					break;
				case 1496: // NAD_1983_To_HARN_South_Dakota
					cName = "NAD_1983_To_HARN_South_Dakota";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_sdhpgn";
					break;
				case 1497: // NAD_1983_To_HARN_Tennessee
					cName = "NAD_1983_To_HARN_Tennessee";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_tnhpgn";
					break;
				case 1498: // NAD_1983_To_HARN_East_Texas
					cName = "NAD_1983_To_HARN_East_Texas";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_ethpgn";
					break;
				case 1499: // NAD_1983_To_HARN_West_Texas
					cName = "NAD_1983_To_HARN_West_Texas";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_wthpgn";
					break;
				case 1500: // NAD_1983_To_HARN_Virginia
					cName = "NAD_1983_To_HARN_Virginia";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_vahpgn";
					break;
				case 1501: // NAD_1983_To_HARN_WA_OR
					cName = "NAD_1983_To_HARN_WA_OR";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_wohpgn";
					break;
				case 1502: // NAD_1983_To_HARN_Wisconsin
					cName = "NAD_1983_To_HARN_Wisconsin";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_wihpgn";
					break;
				case 1503: // NAD_1983_To_HARN_Wyoming
					cName = "NAD_1983_To_HARN_Wyoming";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_wyhpgn";
					break;
				case 1520: // NAD_1983_To_HARN_Hawaii
					cName = "NAD_1983_To_HARN_Hawaii";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_hihpgn";
					break;
				case 1521: // NAD_1983_To_HARN_Indiana
					cName = "NAD_1983_To_HARN_Indiana";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_inhpgn";
					break;
				case 1522: // NAD_1983_To_HARN_Kansas
					cName = "NAD_1983_To_HARN_Kansas";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_kshpgn";
					break;
				case 1523: // NAD_1983_To_HARN_Nevada
					cName = "NAD_1983_To_HARN_Nevada";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_nvhpgn";
					break;
				case 1524: // NAD_1983_To_HARN_Ohio
					cName = "NAD_1983_To_HARN_Ohio";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_ohhpgn";
					break;
				case 1525: // NAD_1983_To_HARN_Utah
					cName = "NAD_1983_To_HARN_Utah";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_uthpgn";
					break;
				case 1526: // NAD_1983_To_HARN_West_Virginia
					cName = "NAD_1983_To_HARN_West_Virginia";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_wvhpgn";
					break;
				case 1553: // NAD_1983_To_HARN_Illinois
					cName = "NAD_1983_To_HARN_Illinois";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_ilhpgn";
					break;
				case 1554: // NAD_1983_To_HARN_New_Jersey
					cName = "NAD_1983_To_HARN_New_Jersey";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_njhpgn";
					break;
				case 1578: // American_Samoa_1962_To_HARN_American_Samoa_West
					cName = "American_Samoa_1962_To_HARN_American_Samoa_West";
					cINGEO = 4169;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_wshpgn";
					break;
				case 1579: // American_Samoa_1962_To_HARN_American_Samoa_East
					cName = "American_Samoa_1962_To_HARN_American_Samoa_East";
					cINGEO = 4169;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_eshpgn";
					break;
				// 1694 reuses Dataset_wshpgn from 1578 and 1695 reuses Dataset_eshpgn from 1579,
				// with output 4326 in place of 4152.
				case 1694: // American_Samoa_1962_To_WGS_1984_2
					cName = "American_Samoa_1962_To_WGS_1984_2";
					cINGEO = 4169;
					cOUTGEO = 4326;
					cMET = 109613;
					cDatasetName = "Dataset_wshpgn";
					break;
				case 1695: // American_Samoa_1962_To_WGS_1984_3
					cName = "American_Samoa_1962_To_WGS_1984_3";
					cINGEO = 4169;
					cOUTGEO = 4326;
					cMET = 109613;
					cDatasetName = "Dataset_eshpgn";
					break;
				// These three St_* cases use method 9613 rather than 109613, matching 1455-1457,
				// which share their datasets but output 4269 instead of 4326.
				case 1698: // St_George_To_WGS_1984_1
					cName = "St_George_To_WGS_1984_1";
					cINGEO = 4138;
					cOUTGEO = 4326;
					cMET = 9613;
					cDatasetName = "Dataset_stgeorge";
					break;
				case 1699: // St_Lawrence_To_WGS_1984_1
					cName = "St_Lawrence_To_WGS_1984_1";
					cINGEO = 4136;
					cOUTGEO = 4326;
					cMET = 9613;
					cDatasetName = "Dataset_stlrnc";
					break;
				case 1700: // St_Paul_To_WGS_1984_1
					cName = "St_Paul_To_WGS_1984_1";
					cINGEO = 4137;
					cOUTGEO = 4326;
					cMET = 9613;
					cDatasetName = "Dataset_stpaul";
					break;
				case 1704: // NAD_1983_To_HARN_Arkansas
					cName = "NAD_1983_To_HARN_Arkansas";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_arhpgn";
					break;
				case 1705: // NAD_1983_To_HARN_Iowa
					cName = "NAD_1983_To_HARN_Iowa";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_iahpgn";
					break;
				case 1706: // NAD_1983_To_HARN_Minnesota
					cName = "NAD_1983_To_HARN_Minnesota";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_mnhpgn";
					break;
				case 1707: // NAD_1983_To_HARN_Missouri
					cName = "NAD_1983_To_HARN_Missouri";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_mohpgn";
					break;
				case 15836: // NAD_1983_To_HARN_South_Carolina
					cName = "NAD_1983_To_HARN_South_Carolina";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_schpgn";
					break;
				case 15838: // NAD_1983_To_HARN_Pennsylvania
					cName = "NAD_1983_To_HARN_Pennsylvania";
					cINGEO = 4269;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_pahpgn";
					break;
				case 15840: // Old_Hawaiian_To_WGS_1984_8
					cName = "Old_Hawaiian_To_WGS_1984_8";
					cINGEO = 4135;
					cOUTGEO = 4326;
					cMET = 9613;
					cDatasetName = "Dataset_hawaii";
					break;
				case 15841: // Puerto_Rico_To_WGS_1984_4
					cName = "Puerto_Rico_To_WGS_1984_4";
					cINGEO = 4139;
					cOUTGEO = 4326;
					cMET = 9613;
					cDatasetName = "Dataset_prvi";
					break;
				// 108003 shares Dataset_prvi with 1461 and 15841 but has input 4267 rather than
				// 4139. The dataset name is therefore reused across different source systems.
				case 108003: // NAD_1927_To_NAD_1983_PR_VI
					cName = "NAD_1927_To_NAD_1983_PR_VI";
					cINGEO = 4267;
					cOUTGEO = 4269;
					cMET = 9613;
					cDatasetName = "Dataset_prvi";
					break;
				case 108304: // Guam_1963_To_NAD_1983_HARN_Saipan
					cName = "Guam_1963_To_NAD_1983_HARN_Saipan";
					cINGEO = 4675;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_c1hpgn";
					break;
				case 108305: // Guam_1963_To_NAD_1983_HARN_Rota
					cName = "Guam_1963_To_NAD_1983_HARN_Rota";
					cINGEO = 4675;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_c2hpgn";
					break;
				case 108306: // Old_Hawaiian_To_NAD_1983_HARN_Hawaii
					cName = "Old_Hawaiian_To_NAD_1983_HARN_Hawaii";
					cINGEO = 4135;
					cOUTGEO = 4152;
					cMET = 109613;
					cDatasetName = "Dataset_ohdhihpgn";
					break;
				// Leaving the codes at 0 lets the third stage have its turn.
				default:
					break;
				}
			}

			// The third stage runs only when neither earlier stage matched. Every case here uses
			// method 9615 and a dataset name that may contain a folder segment before a '/'.
			if (cINGEO <= 0 || cOUTGEO <= 0 || cMET <= 0) {
				// while PeObject.debug is set, each case falls through to the next one
				switch (code) {
				// With debug clear, each case breaks after its own assignments; for example, 1313
				// leaves 4267, 4269, 9615 and Dataset_canada/Ntv2_0.gsb. Every case in this switch
				// assigns all five of cName, cINGEO, cOUTGEO, cMET and cDatasetName.
				case 1313: // NAD_1927_To_NAD_1983_NTv2_Canada
					cName = "NAD_1927_To_NAD_1983_NTv2_Canada";
					cINGEO = 4267;
					cOUTGEO = 4269;
					cMET = 9615;
					cDatasetName = "Dataset_canada/Ntv2_0.gsb";
					if (!debug) {
						break;
					}
				case 1463: // NAD_1927_DEF_1976_To_NAD_1983_NTv2_Ontario
					cName = "NAD_1927_DEF_1976_To_NAD_1983_NTv2_Ontario";
					cINGEO = 4608;
					cOUTGEO = 4269;
					cMET = 9615;
					cDatasetName = "Dataset_canada/May76v20.gsb";
					if (!debug) {
						break;
					}
				case 1841: // ATS_1977_To_NAD_1983_CSRS98_NTv2_New_Brunswick
					cName = "ATS_1977_To_NAD_1983_CSRS98_NTv2_New_Brunswick";
					cINGEO = 4122;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/NB7783v2.gsb";
					if (!debug) {
						break;
					}
				case 1846: // ATS_1977_To_NAD_1983_CSRS98_2_NTv2_Prince_Edward_Is
					cName = "ATS_1977_To_NAD_1983_CSRS98_2_NTv2_Prince_Edward_Is";
					cINGEO = 4122;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/PE7783v2.gsb";
					if (!debug) {
						break;
					}
				case 1850: // ATS_1977_To_NAD_1983_CSRS98_NTv2_Nova_Scotia
					cName = "ATS_1977_To_NAD_1983_CSRS98_NTv2_Nova_Scotia";
					cINGEO = 4122;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/NS7783v2.gsb";
					if (!debug) {
						break;
					}
				case 108302: // ATS_1977_To_NAD_1983_CSRS98_NTv2_Maritimes
					cName = "ATS_1977_To_NAD_1983_CSRS98_NTv2_Maritimes";
					cINGEO = 4122;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/GS7783.gsb";
					if (!debug) {
						break;
					}
				case 1507: // AGD_1966_To_GDA_1994_NTv2_Northern_Territory
					cName = "AGD_1966_To_GDA_1994_NTv2_Northern_Territory";
					cINGEO = 4202;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/nt_0599.gsb";
					if (!debug) {
						break;
					}
				case 1464: // AGD_1966_To_GDA_1994_NTv2_Victoria
					cName = "AGD_1966_To_GDA_1994_NTv2_Victoria";
					cINGEO = 4202;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/Vic_0799.gsb";
					if (!debug) {
						break;
					}
				case 1506: // AGD_1966_To_GDA_1994_NTv2_Tasmania
					cName = "AGD_1966_To_GDA_1994_NTv2_Tasmania";
					cINGEO = 4202;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/Tas_1098.gsb";
					if (!debug) {
						break;
					}
				case 1593: // AGD_1984_To_GDA_1994_NTv2_Queensland
					cName = "AGD_1984_To_GDA_1994_NTv2_Queensland";
					cINGEO = 4203;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/QLD_0900.gsb";
					if (!debug) {
						break;
					}
				case 108453: // AGD_1984_To_GDA_1994_4_NTv2_Western_Australia
					cName = "AGD_1984_To_GDA_1994_4_NTv2_Western_Australia";
					cINGEO = 4203;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/WA_0700.gsb";
					if (!debug) {
						break;
					}
				case 1596: // AGD_1966_To_GDA_1994_10_NTv2_New_South_Wales_&_Victoria
					cName = "AGD_1966_To_GDA_1994_10_NTv2_New_South_Wales_&_Victoria";
					cINGEO = 4202;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/SEAust_21_06_00.gsb";
					if (!debug) {
						break;
					}
				case 1568: // New_Zealand_1949_To_NZGD_2000_3_NTv2
					cName = "New_Zealand_1949_To_NZGD_2000_3_NTv2";
					cINGEO = 4272;
					cOUTGEO = 4167;
					cMET = 9615;
					cDatasetName = "Dataset_newzealand/nzgd2kgrid0005.gsb";
					if (!debug) {
						break;
					}
				// Some dataset names, such as Dataset_australia/wa_0400 and the
				// Dataset_canada/QUE27-83 family, have no .gsb suffix. The name reaches parameter
				// 15 exactly as written here.
				case 1559: // AGD_1984_To_GDA_1994_3
					cName = "AGD_1984_To_GDA_1994_3";
					cINGEO = 4203;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/wa_0400";
					if (!debug) {
						break;
					}
				case 1843: // NAD_1983_To_NAD_1983_CSRS98_1
					cName = "NAD_1983_To_NAD_1983_CSRS98_1";
					cINGEO = 4269;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/NAD83-98";
					if (!debug) {
						break;
					}
				case 1573: // NAD_1927_To_NAD_1983_6
					cName = "NAD_1927_To_NAD_1983_6";
					cINGEO = 4267;
					cOUTGEO = 4269;
					cMET = 9615;
					cDatasetName = "Dataset_canada/QUE27-83";
					if (!debug) {
						break;
					}
				case 1844: // NAD_1927_To_NAD_1983_CSRS98_1
					cName = "NAD_1927_To_NAD_1983_CSRS98_1";
					cINGEO = 4267;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/QUE27-98";
					if (!debug) {
						break;
					}
				case 1575: // NAD_1927_CGQ77_To_NAD_1983_2
					cName = "NAD_1927_CGQ77_To_NAD_1983_2";
					cINGEO = 4609;
					cOUTGEO = 4269;
					cMET = 9615;
					cDatasetName = "Dataset_canada/CGQ77-83";
					if (!debug) {
						break;
					}
				case 1845: // NAD_1927_CGQ77_To_NAD_1983_CSRS98
					cName = "NAD_1927_CGQ77_To_NAD_1983_CSRS98";
					cINGEO = 4609;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/CGQ77-98";
					if (!debug) {
						break;
					}
				case 1847: // NAD_1927_To_NAD_1983_CSRS98_2
					cName = "NAD_1927_To_NAD_1983_CSRS98_2";
					cINGEO = 4267;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/SK27-98";
					if (!debug) {
						break;
					}
				case 1848: // NAD_1983_To_NAD_1983_CSRS98_2
					cName = "NAD_1983_To_NAD_1983_CSRS98_2";
					cINGEO = 4269;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/SK83-98";
					if (!debug) {
						break;
					}
				case 1849: // NAD_1983_To_NAD_1983_CSRS98_3
					cName = "NAD_1983_To_NAD_1983_CSRS98_3";
					cINGEO = 4269;
					cOUTGEO = 4140;
					cMET = 9615;
					cDatasetName = "Dataset_canada/AB_CSRS";
					if (!debug) {
						break;
					}
				case 108470: // RGF_1993_To_NTF_NTv2
					cName = "RGF_1993_To_NTF_NTv2";
					cINGEO = 4171;
					cOUTGEO = 4275;
					cMET = 9615;
					cDatasetName = "Dataset_france/rgf93_ntf.gsb";
					if (!debug) {
						break;
					}
				// 108473 reuses the rgf93_ntf.gsb dataset of 108470 with input 4326 instead of
				// 4171.
				case 108473: // WGS_1984_To_NTF_NTv2
					cName = "WGS_1984_To_NTF_NTv2";
					cINGEO = 4326;
					cOUTGEO = 4275;
					cMET = 9615;
					cDatasetName = "Dataset_france/rgf93_ntf.gsb";
					if (!debug) {
						break;
					}
				case 1803: // AGD_1966_To_GDA_1994_11_NTv2
					cName = "AGD_1966_To_GDA_1994_11_NTv2";
					cINGEO = 4202;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/A66_National_13_09_01.gsb";
					if (!debug) {
						break;
					}
				case 1804: // AGD_1984_To_GDA_1994_5_NTv2
					cName = "AGD_1984_To_GDA_1994_5_NTv2";
					cINGEO = 4203;
					cOUTGEO = 4283;
					cMET = 9615;
					cDatasetName = "Dataset_australia/National_84_02_07_01.gsb";
					if (!debug) {
						break;
					}
				// 1670 shares nzgd2kgrid0005.gsb with 1568 but outputs 4326 rather than 4167.
				case 1670: // NZGD_1949_To_WGS_1984_3_NTv2
					cName = "NZGD_1949_To_WGS_1984_3_NTv2";
					cINGEO = 4272;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_newzealand/nzgd2kgrid0005.gsb";
					if (!debug) {
						break;
					}
				case 108471: // RGNC_1991_To_IGN72_Grande_Terre_NTv2
					cName = "RGNC_1991_To_IGN72_Grande_Terre_NTv2";
					cINGEO = 4645;
					cOUTGEO = 4662;
					cMET = 9615;
					cDatasetName = "Dataset_france/RGNC1991_IGN72GrandeTerre.gsb";
					if (!debug) {
						break;
					}
				case 108472: // RGNC_1991_To_NEA74_Noumea_NTv2
					cName = "RGNC_1991_To_NEA74_Noumea_NTv2";
					cINGEO = 4645;
					cOUTGEO = 4644;
					cMET = 9615;
					cDatasetName = "Dataset_france/RGNC1991_NEA74Noumea.gsb";
					if (!debug) {
						break;
					}
				case 1692: // NAD_1927_To_WGS_1984_34
					cName = "NAD_1927_To_WGS_1984_34";
					cINGEO = 4267;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/QUE27-98";
					if (!debug) {
						break;
					}
				case 1690: // NAD_1927_DEF_1976_To_WGS_1984_1
					cName = "NAD_1927_DEF_1976_To_WGS_1984_1";
					cINGEO = 4608;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/May76v20.gsb";
					if (!debug) {
						break;
					}
				case 1688: // ATS_1977_To_WGS_1984_1
					cName = "ATS_1977_To_WGS_1984_1";
					cINGEO = 4122;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/NB7783v2.gsb";
					if (!debug) {
						break;
					}
				case 1689: // ATS_1977_To_WGS_1984_2
					cName = "ATS_1977_To_WGS_1984_2";
					cINGEO = 4122;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/PE7783v2.gsb";
					if (!debug) {
						break;
					}
				case 1851: // ATS_1977_To_WGS_1984_3
					cName = "ATS_1977_To_WGS_1984_3";
					cINGEO = 4122;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/NS778301.gsb";
					if (!debug) {
						break;
					}
				case 1696: // NAD_1983_To_WGS_1984_6
					cName = "NAD_1983_To_WGS_1984_6";
					cINGEO = 4269;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/NAD83-98";
					if (!debug) {
						break;
					}
				case 1693: // NAD_1927_To_WGS_1984_33
					cName = "NAD_1927_To_WGS_1984_33";
					cINGEO = 4267;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/Ntv2_0.gsb";
					if (!debug) {
						break;
					}
				case 1691: // NAD_1927_CGQ77_To_WGS_1984_3
					cName = "NAD_1927_CGQ77_To_WGS_1984_3";
					cINGEO = 4609;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/CGQ77-98";
					if (!debug) {
						break;
					}
				case 1703: // NAD_1927_To_WGS_1984_32
					cName = "NAD_1927_To_WGS_1984_32";
					cINGEO = 4267;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/SK27-98";
					if (!debug) {
						break;
					}
				case 1697: // NAD_1983_To_WGS_1984_7
					cName = "NAD_1983_To_WGS_1984_7";
					cINGEO = 4269;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/SK83-98";
					if (!debug) {
						break;
					}
				case 1702: // NAD_1983_To_WGS_1984_8
					cName = "NAD_1983_To_WGS_1984_8";
					cINGEO = 4269;
					cOUTGEO = 4326;
					cMET = 9615;
					cDatasetName = "Dataset_canada/AB_CSRS";
					// 1702 is the last case and breaks unconditionally, so the chain stops here
					// whether or not debug is set.
					break;
				// No match leaves the codes at 0, which the check below turns into
				// MissingResourceException.
				default:
					break;
				}
			}

			// Final gate: a code that no stage matched throws here. For example, lookup("9999")
			// ends here with key "9999", and "-5" parses to -5 and ends the same way, since no
			// case label is negative.
			if (cINGEO <= 0 || cOUTGEO <= 0 || cMET <= 0) {
				// The arguments follow MissingResourceException's constructor order: message,
				// class name, then key. The key is the decimal text of code.
				throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.cx", "" + code);
			}

			// Records whether the method code matched one of the blocks below. It stays false for
			// any other method code, which leads to the throw after the blocks.
			boolean creation = false;

			// 9601 needs no parameters. It only marks the transformation as buildable and leaves
			// all 64 slots null, as for 1260.
			if (cMET == 9601) {
				creation = true;
			}

			// 9613, 109613 and 9615 each take one parameter from PeFactory code 100047, stored at
			// slot 15 and given the dataset name through setName; a null from the factory is
			// reported like an unknown code. For 1241 the slot ends up named Dataset_conus.
			if (cMET == 9613 || cMET == 109613 || cMET == 9615) {
				parameters[15] = PeFactory.parameter(100047);
				if (parameters[15] == null) {
					throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.cx", "" + code);
				}

				parameters[15].setName(cDatasetName);
				creation = true;
			}

			// The blocks for 9603-9605, 9606/9607/109607 and 9636 are separate ifs, but their
			// method code sets do not overlap, so at most one of them runs. Each fetches
			// consecutive factory codes starting at 100040 into slots starting at 0.
			if (cMET == 9603 || cMET == 9604 || cMET == 9605) {
				parameters[0] = PeFactory.parameter(100040);
				parameters[1] = PeFactory.parameter(100041);
				parameters[2] = PeFactory.parameter(100042);
				// All null checks run before any setValue, so a missing factory parameter throws
				// MissingResourceException instead of a NullPointerException partway through
				// filling the array.
				if (parameters[0] == null || parameters[1] == null || parameters[2] == null) {
					throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.cx", "" + code);
				}

				parameters[0].setValue(cXT);
				parameters[1].setValue(cYT);
				parameters[2].setValue(cZT);
				creation = true;
			}
			// Seven slots: 0-2 take cXT, cYT, cZT; 3-5 take cXR, cYR, cZR; and 6 takes cScale.
			// They come from factory codes 100040-100046 in that same order.
			if (cMET == 9607 || cMET == 9606 || cMET == 109607) {
				parameters[0] = PeFactory.parameter(100040);
				parameters[1] = PeFactory.parameter(100041);
				parameters[2] = PeFactory.parameter(100042);
				parameters[3] = PeFactory.parameter(100043);
				parameters[4] = PeFactory.parameter(100044);
				parameters[5] = PeFactory.parameter(100045);
				parameters[6] = PeFactory.parameter(100046);

				if (parameters[0] == null || parameters[1] == null || parameters[2] == null || parameters[3] == null
						|| parameters[4] == null || parameters[5] == null || parameters[6] == null) {
					throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.cx", "" + code);
				}

				parameters[0].setValue(cXT);
				parameters[1].setValue(cYT);
				parameters[2].setValue(cZT);
				parameters[3].setValue(cXR);
				parameters[4].setValue(cYR);
				parameters[5].setValue(cZR);
				parameters[6].setValue(cScale);
				creation = true;
			}

			// 9636 extends the seven-slot layout with slots 7-9 from factory codes 100048-100050.
			// It skips 100047, which only the dataset block above uses, at slot 15.
			if (cMET == 9636) {
				parameters[0] = PeFactory.parameter(100040);
				parameters[1] = PeFactory.parameter(100041);
				parameters[2] = PeFactory.parameter(100042);
				parameters[3] = PeFactory.parameter(100043);
				parameters[4] = PeFactory.parameter(100044);
				parameters[5] = PeFactory.parameter(100045);
				parameters[6] = PeFactory.parameter(100046);

				parameters[7] = PeFactory.parameter(100048);
				parameters[8] = PeFactory.parameter(100049);
				parameters[9] = PeFactory.parameter(100050);

				if (parameters[0] == null || parameters[1] == null || parameters[2] == null || parameters[3] == null
						|| parameters[4] == null || parameters[5] == null || parameters[6] == null
						|| parameters[7] == null || parameters[8] == null || parameters[9] == null) {
					throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.cx", "" + code);
				}

				parameters[0].setValue(cXT);
				parameters[1].setValue(cYT);
				parameters[2].setValue(cZT);
				parameters[3].setValue(cXR);
				parameters[4].setValue(cYR);
				parameters[5].setValue(cZR);
				parameters[6].setValue(cScale);
				parameters[7].setValue(cXOVRND);
				parameters[8].setValue(cYOVRND);
				parameters[9].setValue(cZOVRND);
				creation = true;
			}

			// The coordinate systems and method are fetched only after the parameters are ready.
			// For 1260 this requests geogcs 4804 and 4257 and method 9601, and returns a
			// transformation named Makassar_Jakarta_To_Makassar.
			if (creation) {
				srcCS = PeFactory.geogcs(cINGEO);
				dstCS = PeFactory.geogcs(cOUTGEO);
				method = PeFactory.method(cMET);

				// The parameters array was allocated inside this call, so two lookups never hand
				// the same array to their constructors.
				return new PeGeogTransformations(cName, srcCS, dstCS, method, parameters);
			}

			// Reached only when creation stayed false, that is, when cMET matched none of the
			// blocks above. It reports the same message and key as an unknown code.
			throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.cx", "" + code);
		} catch (PeProjectionException e) {
		}

		// A PeProjectionException from inside the try ends up here and is replaced by the same
		// MissingResourceException as a missing code. It is not attached as a cause, so callers
		// see only the code in the key.
		throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.cx", "" + code);
	}
}
