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
	/** Digits and capitals: the one kind of code the application asks for. */
	public static final int TYPE_NUM_UPPER = 3;

	private static final String NUM_UPPER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * SecureRandom, so a code cannot be foretold from earlier ones.
	 */
	private static final Random random = new SecureRandom();

	/**
	 * A code of length digits and capitals (TYPE_NUM_UPPER, whatever type and exChars say).
	 */
	public static String generateTextCode(int type, int length, String exChars) {
		StringBuilder code = new StringBuilder();
		// A length of 0 or less gives an empty code.
		for (int i = 0; i < length; i++) {
			code.append(NUM_UPPER.charAt(random.nextInt(NUM_UPPER.length())));
		}
		return code.toString();
	}

	/**
	 * Draws textCode on a width x height picture; randomLocation shifts each character up or
	 * down. No noise lines are drawn (interLine and lineColor are not used).
	 */
	public static BufferedImage generateImageCode(String textCode, int width, int height,
			int interLine, boolean randomLocation, Color backColor, Color foreColor, Color lineColor) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(backColor);
		g.fillRect(0, 0, width, height);
		// 80% of the height, e.g. 40 px for a 50 px picture.
		int fontSize = (int) (height * 0.8);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
		g.setColor(foreColor);
		// The width is split into one more slot than there are characters, e.g. 100 px and 4
		// characters give 20 px steps. An empty code gives one slot, so this never divides by
		// zero.
		int step = width / (textCode.length() + 1);
		for (int i = 0; i < textCode.length(); i++) {
			// Baseline centring the font box, less 2 px; e.g. height 50 with font 40 gives 50 - 5
			// - 2 = 43.
			int y = height - (height - fontSize) / 2 - 2;
			if (randomLocation) {
				// Moves the baseline by -2 to +2 px.
				y += random.nextInt(5) - 2;
			}
			// The first character starts half a step in, so each one sits mid-slot.
			g.drawString(String.valueOf(textCode.charAt(i)), step / 2 + i * step, y);
		}
		// Releases the drawing resources; the image itself stays usable.
		g.dispose();
		return image;
	}
}
