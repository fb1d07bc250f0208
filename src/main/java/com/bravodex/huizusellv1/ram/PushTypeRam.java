/*
 * Numeric push message types 1 through 7, one distinct code per category, returned by methods.
 */
package com.bravodex.huizusellv1.ram;

public class PushTypeRam {
	public static int getAlert() {
		return 0x01;
	}

	public static int getViolation() {
		return 0x02;
	}

	public static int getMaintenance() {
		return 0x03;
	}

	public static int getNews() {
		return 0x04;
	}

	public static int getCoupon() {
		return 0x05;
	}

	public static int getInsurance() {
		return 0x06;
	}

	public static int getAnnualVerification() {
		return 0x07;
	}
}
