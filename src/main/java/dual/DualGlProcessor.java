package dual;

import processing.GlProcessor;

/** A GlProcessor for the dual-camera pipeline: initialized through caseId 3. */
public class DualGlProcessor extends GlProcessor {}
