/*
 * Groups four TextView references as fields of one object, with no behavior of its own.
 */
package com.fentenix.ui.activity;

import android.widget.TextView;

final class ServiceCenterTextHolder {
	TextView firstText;
	TextView secondText;
	TextView thirdText;
	TextView fourthText;
}
