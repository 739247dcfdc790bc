/*
 * Selects the report node creator matching the type of the object that raised an operation event,
 * returning a new creator on each call.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.apitesting.uft.APITestRunner;
import com.hp.lft.sdk.internal.ImageUtilityObject;
import com.hp.lft.sdk.internal.ImageUtilsHelper;
import com.hp.lft.sdk.internal.KeyboardUtilityObject;
import com.hp.lft.sdk.internal.MouseUtilityObject;
import com.hp.lft.sdk.internal.mobile.MobileCenterLab;
import com.hp.lft.sdk.internal.sap.gui.SAPGUISender;
import com.hp.lft.sdk.internal.web.BrowserSender;

public class TechnologyReportNodeCreatorFactory implements ITechnologyReportNodeCreatorFactory  {

	@Override
	public ITechnologyFactoryReportNodeCreator getTechnologyReportNodeCreator(Object sender) {
		
		if(sender instanceof BrowserSender) {
			return new BrowserFactoryReportNodeCreator();
		} 
		if(sender instanceof MobileCenterLab) {
			return new MobileLabFactoryReportNodeCreator();
		}
		if(sender instanceof SAPGUISender) {
			return new SapGuiFactoryReportNodeCreator();
		}
		if(sender instanceof MouseUtilityObject) {
			return new MouseUtilityObjectNodeCreator();
		}
		if(sender instanceof KeyboardUtilityObject) {
			return new KeyboardUtilityObjectNodeCreator();
		}
		if(sender instanceof ImageUtilsHelper || sender instanceof ImageUtilityObject) {
			return new ImageUtilityObjectNodeCreator();
		}
		if(sender instanceof APITestRunner.IAPITestRunner) {
			return new ApiTestRunNodeCreator();
		}
		
		// Unrecognized senders, and null since instanceof is false for it, yield null, so callers
		// must handle having no technology-specific creator.
		return null;
	}
}
