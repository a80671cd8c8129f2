/*
 * Supplies styling values for the privacy modal: colors, text sizes, border widths, a background
 * image and dimensions. Each getter returns null unless a subclass overrides it.
 */
package com.meldelio.privacy;

import android.graphics.drawable.Drawable;

/**
 * Abstract without abstract methods, so a subclass overrides only the values it wants to set and
 * is passed to PrivacyManager.setPrivacyUIManager.
 */
public abstract class PrivacyUIManager {

	/**
	 * Colors are boxed Integers, so null stays possible when a value is not overridden.
	 */
	public Integer getPrivacyModalBackgroundColor() {
		return null;
	}

	public Drawable getPrivacyModalBackgroundImage() {
		return null;
	}

	public Integer getPrivacyModalCancelButtonBackgroundColor() {
		return null;
	}

	public Integer getPrivacyModalCancelButtonBorderColor() {
		return null;
	}

	/**
	 * Widths and sizes are boxed Floats for the same reason.
	 */
	public Float getPrivacyModalCancelButtonBorderWidth() {
		return null;
	}

	public Integer getPrivacyModalCancelButtonTextColor() {
		return null;
	}

	public Float getPrivacyModalCancelButtonTextSize() {
		return null;
	}

	public Integer getPrivacyModalCategoryDescriptionTextColor() {
		return null;
	}

	public Float getPrivacyModalCategoryDescriptionTextSize() {
		return null;
	}

	public Integer getPrivacyModalCategoryTitleTextColor() {
		return null;
	}

	public Float getPrivacyModalCategoryTitleTextSize() {
		return null;
	}

	public Integer getPrivacyModalDescriptionTextColor() {
		return null;
	}

	public Float getPrivacyModalDescriptionTextSize() {
		return null;
	}

	/**
	 * The modal's height and width are the only dimension hooks here.
	 */
	public Float getPrivacyModalHeight() {
		return null;
	}

	public Integer getPrivacyModalSaveButtonBackgroundColor() {
		return null;
	}

	public Integer getPrivacyModalSaveButtonBorderColor() {
		return null;
	}

	public Float getPrivacyModalSaveButtonBorderWidth() {
		return null;
	}

	public Integer getPrivacyModalSaveButtonTextColor() {
		return null;
	}

	public Float getPrivacyModalSaveButtonTextSize() {
		return null;
	}

	public Integer getPrivacyModalSeparatorColor() {
		return null;
	}

	public Integer getPrivacyModalSwitchColor() {
		return null;
	}

	public Integer getPrivacyModalTitleTextColor() {
		return null;
	}

	public Float getPrivacyModalTitleTextSize() {
		return null;
	}

	public Float getPrivacyModalWidth() {
		return null;
	}

}
