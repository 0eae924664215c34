package com.draroria.bmc.common.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Text and picture of a verification code.
 */
public class VerifyCode {
	public static final int TYPE_NUM_ONLY = 0;
	public static final int TYPE_LETTER_ONLY = 1;
	public static final int TYPE_ALL_MIXED = 2;
	public static final int TYPE_NUM_UPPER = 3;
	public static final int TYPE_NUM_LOWER = 4;
	public static final int TYPE_UPPER_ONLY = 5;
	public static final int TYPE_LOWER_ONLY = 6;

	private static final String NUM = "0123456789";
	private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";

	private static final Random random = new SecureRandom();

	/**
	 * A code of length characters of the kind type names, leaving out each character of
	 * exChars (may be null).
	 */
	public static String generateTextCode(int type, int length, String exChars) {
		String chars;
		switch (type) {
		case TYPE_NUM_ONLY: chars = NUM; break;
		case TYPE_LETTER_ONLY: chars = UPPER + LOWER; break;
		case TYPE_NUM_UPPER: chars = NUM + UPPER; break;
		case TYPE_NUM_LOWER: chars = NUM + LOWER; break;
		case TYPE_UPPER_ONLY: chars = UPPER; break;
		case TYPE_LOWER_ONLY: chars = LOWER; break;
		default: chars = NUM + UPPER + LOWER;
		}
		StringBuilder pool = new StringBuilder();
		for (char c : chars.toCharArray()) {
			if (exChars == null || exChars.indexOf(c) < 0) {
				pool.append(c);
			}
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append(pool.charAt(random.nextInt(pool.length())));
		}
		return code.toString();
	}

	/**
	 * Draws textCode on a width x height picture with interLine noise lines; randomLocation
	 * shifts each character up or down. A null lineColor draws the lines in random colours.
	 */
	public static BufferedImage generateImageCode(String textCode, int width, int height,
			int interLine, boolean randomLocation, Color backColor, Color foreColor, Color lineColor) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(backColor == null ? Color.WHITE : backColor);
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < interLine; i++) {
			g.setColor(lineColor == null ? new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)) : lineColor);
			g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
		}
		int fontSize = (int) (height * 0.8);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
		g.setColor(foreColor == null ? Color.BLACK : foreColor);
		int step = width / (textCode.length() + 1);
		for (int i = 0; i < textCode.length(); i++) {
			int y = height - (height - fontSize) / 2 - 2;
			if (randomLocation) {
				y += random.nextInt(5) - 2;
			}
			g.drawString(String.valueOf(textCode.charAt(i)), step / 2 + i * step, y);
		}
		g.dispose();
		return image;
	}
}
