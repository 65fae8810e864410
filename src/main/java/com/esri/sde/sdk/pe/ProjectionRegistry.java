/*
 * Keeps a fixed table of projections, each entry pairing a numeric code and a name with a forward
 * transform, an inverse transform, two horizons and a parameter source. Callers use size() as the
 * bound and read one field of one entry by its table position through the index getters.
 * listCodes, resolveCode and createFromCode instead search the table linearly by code or by name.
 * The table is an instance field, so every new registry runs all of the factory calls in its
 * initializer again. The codes run from 43001 to 43052 in ascending, gapless order, so entry i
 * holds code 43001 + i, but no lookup computes an index from that.
 */
package com.esri.sde.sdk.pe;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Maps projection names and codes to their forward and inverse transforms, their horizons and
 * their parameter source.
 */
final class ProjectionRegistry
{
  /**
   * horizon is the longitude/latitude region a projection takes, horizonPcs the same region
   * projected. Where a class offers only a projecting horizon, the lon/lat one is the world box of
   * HorizonFactory, or for the two stereographic projections the Lambert azimuthal equal-area one,
   * which leaves out the antipode of the centre. horizonPcs and pcsConstFunc may be null.
   */
  private ProjectionEntry[] entries = {
    new ProjectionEntry(43001, "Transverse_Mercator", ObliqueMercator.forward(),
    ObliqueMercator.inverse(), HorizonFactory2.polarStrategy(), HorizonFactory2.gridStrategy(),
    ObliqueMercator.params()),
    new ProjectionEntry(43002, "Transverse_Mercator_Complex", ProjectionFactory5.createForwardTransformer(),
    ProjectionFactory5.createInverseTransformer(), ProjectionFactory5.createHorizonBuilder(),
    ProjectionFactory5.createFullHorizonBuilder(), ProjectionFactory5.createParameterComputer()),
    new ProjectionEntry(43003, "Lambert_Conformal_Conic", ProjectionFactory2.forwardTransform(),
    ProjectionFactory2.inverseTransform(), ProjectionFactory2.limitHorizonBuilder(),
    ProjectionFactory2.cylinderHorizonBuilder(), ProjectionFactory2.conicSetup()),
    new ProjectionEntry(43004, "Albers", ProjectionFactory3.getForwardTransform(),
    ProjectionFactory3.getInverseTransform(), ProjectionFactory3.getFullCircleHorizons(),
    ProjectionFactory3.getDefaultHorizons(), ProjectionFactory3.getProjector()),
    new ProjectionEntry(43005, "Equidistant_Conic", ProjectionTransforms2.createSeriesTransform(),
    ProjectionTransforms2.createMuTransform(), ProjectionTransforms2.createDelegatingHorizonSource(),
    null, ProjectionTransforms2.createCoefficientBuilder()),
    new ProjectionEntry(43006, "Mercator", MercatorProjection::transformPoints,
    MercatorProjection.inverseTransform(), MercatorProjection.getWrappedHorizonSource(), null,
    MercatorProjection.getScaleFactorSource()),
    new ProjectionEntry(43007, "Cylindrical_Equal_Area", TransformFactory2.forwardTransform(),
    TransformFactory2.inverseTransform(), HorizonFactory.createHorizonSource(),
    TransformFactory2.horizonFinder(), TransformFactory2.paramSolver()),
    new ProjectionEntry(43008, "Behrmann", ProjectionTransforms.newForwardTransform(),
    ProjectionTransforms.newInverseTransform(), HorizonFactory.createHorizonSource(), null,
    ProjectionTransforms.newSetup()),
    new ProjectionEntry(43009, "Plate_Carree", TransformFactories.forwardMapper(),
    TransformFactories.inverseMapper(), HorizonFactory.createHorizonSource(),
    TransformFactories.horizonSampler(), null),
    new ProjectionEntry(43010, "Equidistant_Cylindrical", ScaleTransforms.createForwardScale(),
    ScaleTransforms.createInverseScale(), HorizonFactory.createHorizonSource(),
    ScaleTransforms.createEquatorHorizonSource(), null),
    new ProjectionEntry(43011, "Gall_Stereographic", TangentCylindrical.forward(),
    TangentCylindrical.inverse(), HorizonFactory.createHorizonSource(),
    TangentCylindrical.horizonSource(), TangentCylindrical.params()),
    new ProjectionEntry(43012, "Times", CylindricalProjections.createForwardTransform(),
    CylindricalProjections.createInverseTransform(), HorizonFactory.createHorizonSource(),
    CylindricalProjections.createHorizons(), CylindricalProjections.createParams()),
    new ProjectionEntry(43013, "Cassini", ProjectionFactory7.forwardSeriesTransform(),
    ProjectionFactory7.inverseSeriesTransform(), ProjectionFactory7.polarHorizonProvider(),
    ProjectionFactory7.circleHorizonProvider(), ProjectionFactory7.resultBuilder()),
    new ProjectionEntry(43014, "Lambert_Azimuthal_Equal_Area", ProjectionFactory.createForwardTransform(),
    ProjectionFactory.createInverseTransform(), ProjectionFactory.createEdgeHorizons(),
    ProjectionFactory.createCircleHorizons(), ProjectionFactory.createParamsBuilder()),
    // The projected horizon is ProjectionTransforms2's: a circle about [2], [6] sized by [5],
    // projected by HorizonAdjuster.
    new ProjectionEntry(43015, "Stereographic", HorizonAdjuster::transform,
    HorizonAdjuster.inverse(), ProjectionFactory.createEdgeHorizons(),
    ProjectionTransforms2.createSphereHorizonSource(), HorizonAdjuster.paramsSource()),
    new ProjectionEntry(43016, "Stereographic_North_Pole", ProjectionFactory4.forwardTransform(),
    ProjectionFactory4.inverseTransform(), ProjectionFactory4.horizonDelegate(),
    ProjectionFactory4.horizonGenerator(), ProjectionFactory4.paramComputer()),
    new ProjectionEntry(43017, "Stereographic_South_Pole", SphereProjections.createForwardTransform(),
    SphereProjections.createInverseTransform(), SphereProjections.createPolarHorizons(),
    SphereProjections.createCircleHorizons(), SphereProjections.createSphereParams()),
    new ProjectionEntry(43018, "Double_Stereographic", ObliqueFactory.forwardTransform(),
    ObliqueFactory.inverseTransform(), ProjectionFactory.createEdgeHorizons(),
    ObliqueFactory.horizonFinder(), ObliqueFactory.paramSolver()),
    new ProjectionEntry(43019, "Orthographic", SphericalProjections.createForwardTransform(),
    SphericalProjections.createInverseTransform(), SphericalProjections.createHorizonSource(),
    SphericalProjections.createClampedHorizonSource(), SphericalProjections.createRotationFrameFactory()),
    new ProjectionEntry(43020, "Gnomonic", GnomonicTransforms.forwardGnomonic(),
    GnomonicTransforms.inverseGnomonic(), GnomonicTransforms.gnomonicHorizon(),
    GnomonicTransforms.gnomonicHorizonLine(), GnomonicTransforms.rotationParams()),
    new ProjectionEntry(43021, "Vertical_Near_Side_Perspective", HorizonTransforms.forwardTransform(),
    HorizonTransforms.inverseTransform(), HorizonTransforms.horizonFinder(),
    HorizonTransforms.horizonFinderAlt(), HorizonTransforms.paramBuilder()),
    new ProjectionEntry(43022, "Local", GeodeticTransforms.newForwardTransform(),
    GeodeticTransforms.newInverseTransform(), GeodeticTransforms.newBackwardHorizonFinder(),
    GeodeticTransforms.newHorizonFinder(), GeodeticTransforms.newParamsProvider()),
    new ProjectionEntry(43023, "Bonne", ProjectionFactory6.forwardTransform(),
    ProjectionFactory6.inverseTransform(), HorizonFactory.createHorizonSource(),
    ProjectionFactory6.horizonComputer(), ProjectionFactory6.parameterBuilder()),
    new ProjectionEntry(43024, "Sinusoidal", ProjectionSeriesTransforms.forwardSeriesRotator(),
    ProjectionSeriesTransforms.inverseSeriesRotator(), HorizonFactory.createHorizonSource(),
    ProjectionSeriesTransforms.horizonSeriesProvider(), ProjectionSeriesTransforms.resultSeriesComputer()),
    new ProjectionEntry(43025, "Mollweide", PseudoCylindricalFactory.getForwardTransform(),
    PseudoCylindricalFactory.getInverseTransform(), HorizonFactory.createHorizonSource(),
    PseudoCylindricalFactory.getDefaultHorizons(), PseudoCylindricalFactory.getProjector()),
    new ProjectionEntry(43026, "Flat_Polar_Quartic", Mollweide.forward(), Mollweide.inverse(),
    HorizonFactory.createHorizonSource(), Mollweide.horizonSource(), Mollweide.params()),
    new ProjectionEntry(43027, "Quartic_Authalic", PseudoCylindricalTransforms.forward(),
    PseudoCylindricalTransforms.inverse(), HorizonFactory.createHorizonSource(),
    PseudoCylindricalTransforms.horizon(), null),
    new ProjectionEntry(43028, "Craster_Parabolic", PseudocylinderTransforms.getForwardTransform(),
    PseudocylinderTransforms.getInverseTransform(), HorizonFactory.createHorizonSource(),
    PseudocylinderTransforms.createFullCircleProvider(), PseudocylinderTransforms.getProjector()),
    new ProjectionEntry(43029, "Eckert_I", EqualAreaPseudocylinder.forwardTransform(),
    EqualAreaPseudocylinder.inverseTransform(), HorizonFactory.createHorizonSource(),
    EqualAreaPseudocylinder.createHorizonProvider(), null),
    new ProjectionEntry(43030, "Eckert_II", EllipticPseudocylinder.forwardTransform(),
    EllipticPseudocylinder.inverseTransform(), HorizonFactory.createHorizonSource(),
    EllipticPseudocylinder.createHorizonProvider(), null),
    new ProjectionEntry(43031, "Eckert_III", ParabolicPseudocylinder.forwardTransform(),
    ParabolicPseudocylinder.inverseTransform(), HorizonFactory.createHorizonSource(),
    ParabolicPseudocylinder.createHorizonProvider(), null),
    new ProjectionEntry(43032, "Eckert_IV", HammerPseudocylinder.forwardTransform(),
    HammerPseudocylinder.inverseTransform(), HorizonFactory.createHorizonSource(),
    HammerPseudocylinder.createHorizonProvider(), null),
    new ProjectionEntry(43033, "Eckert_V", CosinePseudocylinder.forwardTransform(),
    CosinePseudocylinder.inverseTransform(), HorizonFactory.createHorizonSource(),
    CosinePseudocylinder.createHorizonProvider(), null),
    new ProjectionEntry(43034, "Eckert_VI", KeplerPseudocylinder.forwardTransform(),
    KeplerPseudocylinder.inverseTransform(), HorizonFactory.createHorizonSource(),
    KeplerPseudocylinder.createHorizonProvider(), null),
    new ProjectionEntry(43035, "Hotine_Oblique_Mercator_Azimuth_Natural_Origin",
    ProjectionTransformFactory.getForwardTransform(), ProjectionTransformFactory.getInverseTransform(),
    HorizonSolverFactory.createTracer(), ProjectionTransformFactory.getHorizonComputer(),
    HorizonSolverFactory.createParamsCalculator()),
    new ProjectionEntry(43036, "Hotine_Oblique_Mercator_Two_Point_Natural_Origin",
    RotateTransforms.rotateTransform(), RotateTransforms.rotateInverseTransform(),
    HorizonSolver.getHorizonComputer(), RotateTransforms.horizonCalculator(),
    HorizonSolver.getParamsComputer()),
    // HorizonSolverFactory's tracer builds its test system from code 43037.
    new ProjectionEntry(43037, "Hotine_Oblique_Mercator_Azimuth_Center",
    ProjectedTransforms.forwardProjected(), ProjectedTransforms.inverseProjected(),
    HorizonSolverFactory.createTracer(), ProjectedTransforms.projectedHorizon(),
    HorizonSolverFactory.createParamsCalculator()),
    new ProjectionEntry(43038, "Hotine_Oblique_Mercator_Two_Point_Center",
    OffsetRotateTransforms.offsetRotateTransform(), OffsetRotateTransforms.rotateOffsetTransform(),
    HorizonSolver.getHorizonComputer(), OffsetRotateTransforms.horizonCalculator(),
    HorizonSolver.getParamsComputer()),
    new ProjectionEntry(43039, "Rectified_Skew_Orthomorphic_Natural_Origin",
    AxisRotationTransforms.forwardAxisRotator(), AxisRotationTransforms.inverseAxisRotator(),
    HorizonSolverFactory.createTracer(), AxisRotationTransforms.horizonAxisRotator(),
    HorizonSolverFactory.createParamsCalculator()),
    new ProjectionEntry(43040, "Rectified_Skew_Orthomorphic_Center",
    RotationTransforms.forwardRotator(), RotationTransforms.inverseRotator(),
    HorizonSolverFactory.createTracer(), RotationTransforms.horizonRotator(),
    HorizonSolverFactory.createParamsCalculator()),
    new ProjectionEntry(43041, "Robinson", EllipsoidalTransforms.forward(),
    EllipsoidalTransforms.inverse(), HorizonFactory.createHorizonSource(),
    EllipsoidalTransforms.horizon(), EllipsoidalTransforms.radiusFactors()),
    // Robinson's table at a larger scale: x = 0.9858 X a dlon and y = (pi/2) Z a.
    new ProjectionEntry(43042, "Robinson_Scaled", SphericalTransforms.forward(),
    SphericalTransforms.inverse(), HorizonFactory.createHorizonSource(),
    SphericalTransforms.horizon(), null),
    new ProjectionEntry(43043, "Winkel_I", EquidistantTransforms.forwardTransform(),
    EquidistantTransforms.inverseTransform(), HorizonFactory.createHorizonSource(),
    EquidistantTransforms.horizonFinder(), null),
    new ProjectionEntry(43044, "Winkel_II", SquareTransforms.forwardTransform(),
    SquareTransforms.inverseTransform(), HorizonFactory.createHorizonSource(),
    SquareTransforms.horizonFinder(), null),
    new ProjectionEntry(43045, "Winkel_Tripel", HorizonProjection.forwardTransformer(),
    HorizonProjection.inverseTransformer(), HorizonFactory.createHorizonSource(),
    HorizonProjection.horizonSource(), HorizonProjection.gridBuilder()),
    new ProjectionEntry(43046, "Aitoff", AzimuthalEquidistant.forward(),
    AzimuthalEquidistant.inverse(), HorizonFactory.createHorizonSource(),
    AzimuthalEquidistant.horizonSource(), null),
    new ProjectionEntry(43047, "Hammer_Aitoff", HammerTransforms.forwardHammer(),
    HammerTransforms.inverseHammer(), HorizonFactory.createHorizonSource(),
    HammerTransforms.hammerHorizon(), null),
    new ProjectionEntry(43048, "Loximuthal", MercatorTransforms.newForwardMercator(),
    MercatorTransforms.newInverseMercator(), HorizonFactory.createHorizonSource(),
    MercatorTransforms.newMercatorHorizons(), null),
    new ProjectionEntry(43049, "Van_der_Grinten_I", PolarProjectionFactory.forwardTransform(),
    PolarProjectionFactory.inverseTransform(), HorizonFactory.createHorizonSource(),
    PolarProjectionFactory.horizonComputer(), null),
    new ProjectionEntry(43050, "New_Zealand_Map_Grid", ProjectionSeries.createForwardSeries(),
    ProjectionSeries.createInverseSeries(), ProjectionSeries.createHorizonSource(),
    ProjectionSeries.createClippedHorizonSource(), null),
    new ProjectionEntry(43051, "Cube", HorizonFactory4.forwardTransform(),
    HorizonFactory4.inverseTransform(), HorizonFactory4.compositeHorizon(),
    HorizonFactory4.polarCapHorizon(), null),
    new ProjectionEntry(43052, "Fuller", HorizonFactory5.createNearestVertexRotator(),
    HorizonFactory5.createTriangleMapper(), HorizonFactory5.createTriangleGridGenerator(),
    HorizonFactory5.createOutlineHorizonGenerator(), null) };

  /**
   * Fixed at 52, the number of entries, so valid indexes for the getters below run from 0 to 51.
   */
  int size()
  {
    return entries.length;
  }

  /**
   * index must be in [0, size()), or the array access throws.
   */
  String getName(int index)
  {
    // The index is a table position, not a code: getName(0) gives "Transverse_Mercator",
    // getName(14) gives "Stereographic" (code 43015), and getName(51) gives "Fuller".
    return entries[index].name;
  }

  /**
   * Each call returns the same stored object for the entry, because the factory call ran once when
   * the table was built.
   */
  CoordinateTransform getForward(int index)
  {
    return entries[index].forward;
  }

  /**
   * Like getForward, this hands back the stored object itself rather than a new one per call.
   */
  CoordinateTransform getInverse(int index)
  {
    return entries[index].inverse;
  }

  /**
   * The longitude/latitude horizon described on the table; every entry supplies a factory result
   * here rather than a literal null.
   */
  Horizon getHorizon(int index)
  {
    return entries[index].horizon;
  }

  /**
   * May return null: Equidistant_Conic (43005), Mercator (43006) and Behrmann (43008) store null
   * here, so callers must check before using it.
   */
  Horizon getHorizonPcs(int index)
  {
    return entries[index].horizonPcs;
  }

  /**
   * May return null: Plate_Carree, Equidistant_Cylindrical, Quartic_Authalic, Eckert_I to
   * Eckert_VI, Robinson_Scaled, Winkel_I, Winkel_II, Aitoff, Hammer_Aitoff, Loximuthal,
   * Van_der_Grinten_I, New_Zealand_Map_Grid, Cube and Fuller all store null.
   */
  ProjectionParamsSource getPcsConstFunc(int index)
  {
    return entries[index].pcsConstFunc;
  }

  /**
   * The codes of all entries, in table order.
   */
  Enumeration<Integer> listCodes()
  {
    // A new Vector on each call, so changing or draining the result leaves the table and later
    // calls unaffected; Vector is used because elements() yields the Enumeration the signature
    // asks for.
    Vector<Integer> v = new Vector<Integer>();
    for (int i = 0; i < entries.length; i++)
    {
      // The codes are boxed, so the first element is Integer 43001 and the last is 43052.
      v.add(Integer.valueOf(entries[i].code));
    }
    return v.elements();
  }

  /**
   * Names match exactly and case-sensitively. An unknown name throws MissingResourceException.
   */
  int resolveCode(String name)
  {
    // Linear scan over all 52 names; the names in the table are distinct, so at most one entry can
    // match.
    for (int i = 0; i < entries.length; i++)
    {
      // The call is made on the stored name, so a null argument matches nothing and ends in the
      // MissingResourceException below rather than a NullPointerException.
      if (entries[i].name.equals(name))
        return entries[i].code;
    }
    // The searched name is passed as the exception's key, so a caller can report the name that
    // failed.
    throw new MissingResourceException("PeFactory code not found in ",
      "com.esri.sde.sdk.pe.ProjectionRegistry", name);
  }

  /**
   * The code must be a decimal integer, otherwise parseInt throws NumberFormatException. An
   * unknown code throws MissingResourceException keyed by the code.
   */
  Object createFromCode(String code)
    throws PeProjectionException
  {
    // parseInt accepts a sign and leading zeros, so "043015" and "+43015" both give 43015;
    // surrounding spaces or an empty string throw NumberFormatException before the table is
    // searched.
    int intCode = Integer.parseInt(code);
    for (int i = 0; i < entries.length; i++)
    {
      // For example, "43015" matches the entry at index 14 and builds a Stereographic projection.
      if (entries[i].code == intCode)
      {
        // The projection is built by parsing its own well-known text, PROJECTION["name"], so the
        // result is the same as parsing that text directly.
        PeProjection projection = new PeProjection("PROJECTION[\"" + entries[i].name + "\"]");
        // Status 4 is also what ProjCSRegistry and SpheroidRegistry give the objects they build
        // from their tables.
        projection.setStatus(4);
        return projection;
      }
    }
    // The key is the parsed integer written back out, so a miss on "043999" reports "43999".
    throw new MissingResourceException("PeFactory code not found in ",
      "com.esri.sde.sdk.pe.ProjectionRegistry", "" + intCode);
  }

  /**
   * Holds the given references as they are.
   */
  private class ProjectionEntry
  {
    /**
     * The numeric key that listCodes returns and createFromCode compares against.
     */
    int code;
    String name;
    CoordinateTransform forward;
    CoordinateTransform inverse;
    Horizon horizon;
    Horizon horizonPcs;
    ProjectionParamsSource pcsConstFunc;

    /**
     * The class is an inner, non-static one, so each entry also carries a hidden reference to the
     * registry that built it; nothing is checked here, and the null horizonPcs and pcsConstFunc
     * values in the table are accepted as given.
     */
    ProjectionEntry(int code, String name, CoordinateTransform forward, CoordinateTransform inverse,
                    Horizon horizon, Horizon horizonPcs, ProjectionParamsSource pcsConstFunc)
    {
      this.code = code;
      this.name = name;
      this.forward = forward;
      this.inverse = inverse;
      this.horizon = horizon;
      this.horizonPcs = horizonPcs;
      this.pcsConstFunc = pcsConstFunc;
    }
  }
}
