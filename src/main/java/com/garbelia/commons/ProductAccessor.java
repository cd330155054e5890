package com.garbelia.commons;

/**
 * Access to the product of the Garbelia commons plug-in, imported from that plug-in when it is
 * installed.
 */
public interface ProductAccessor
{
}
