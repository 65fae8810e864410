/*
 * Finds a ValueBuffer by name; each implementation decides how lookups and misses work.
 */
package com.esri.sde.sdk.pe;

interface BufferLookup
{

    ValueBuffer find(String name);
}
