package com.bea.al.scf.consumption;

/** 
 * Filters must extend this marker interface.
 */
public interface IFilter { }
