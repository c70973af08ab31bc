package org.h2.plus;

/**
 * Mộ số database dc support
 */
public enum CompatibilityMode {
	/**
	 * Names are sent as the MODE URL option via name().
	 */
	DB2, Derby, HSQLDB, MSSQLServer, MySQL, Oracle, PostgreSQL;
}
