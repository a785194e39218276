// Stand-in (stubs/): replaces the colour mode enum of the chroma colour-picker library (me.priyesh.chroma).
package me.priyesh.chroma;

public enum ColorMode { RGB }
