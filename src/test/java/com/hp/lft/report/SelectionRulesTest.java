/*
 * Table-driven checks. Each row pairs an input with the exact class that
 * `DefaultArgumentsPresenterFactory.getPresenter` or
 * `TechnologyReportNodeCreatorFactory.getTechnologyReportNodeCreator` must return. A few
 * presenters are also run to pin their output text, and inputs with no creator must give null.
 */
package com.hp.lft.report;

import static org.junit.Assert.*;

import com.hp.lft.report.internal.*;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.ImageMaskArea;
import com.hp.lft.sdk.RegExpProperty;
import com.hp.lft.sdk.StringProperty;
import com.hp.lft.sdk.apitesting.uft.APITestRunner;
import com.hp.lft.sdk.internal.ContainerItem;
import com.hp.lft.sdk.internal.DynamicObjectProxy;
import com.hp.lft.sdk.internal.ImageUtilityObject;
import com.hp.lft.sdk.internal.ImageUtilsHelper;
import com.hp.lft.sdk.internal.KeyboardUtilityObject;
import com.hp.lft.sdk.internal.MouseUtilityObject;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.mobile.MobileCenterLab;
import com.hp.lft.sdk.internal.sap.gui.SAPGUISender;
import com.hp.lft.sdk.internal.web.BrowserSender;
import com.hp.lft.sdk.mobile.DeviceInfo;
import com.hp.lft.sdk.sap.ui5.TableRow;
import com.hp.lft.sdk.stdwin.MenuItem;
import com.hp.lft.sdk.web.BrowserType;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/** The rules the report rests on: the presenter of each argument, the node creator of each sender. */
public class SelectionRulesTest {
	/**
	 * JUnit creates a new test instance per test method, so each test gets fresh factories.
	 */
	private final DefaultArgumentsPresenterFactory presenters = new DefaultArgumentsPresenterFactory();
	private final TechnologyReportNodeCreatorFactory creators = new TechnologyReportNodeCreatorFactory();

	@Test
	public void presenterPerArgumentType() {
		// A minimal anonymous implementation, enough to be told apart as a container item.
		ContainerItem item = new ContainerItem() {
			public String getTextRepresentation() {
				return "row";
			}

			public Object getIdentifier() {
				return 1;
			}
		};
		// Boxed numbers, `BigDecimal`, `Boolean`, `Character`, enums and `String` must all share
		// `PrimitiveValuePresenter`. `DeviceInfo`, like a plain `Object`, must fall through to
		// `DefaultValuePresenter`.
		Object[][] cases = {
			{Collections.singletonMap("k", "v"), DictionaryValuePresenter.class},
			{Arrays.asList(1, 2), CollectionValuePresenter.class},
			{new int[] {1}, ArrayValuePresenter.class},
			{new String[] {"a"}, ArrayValuePresenter.class},
			{new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), ImageArgumentsPresenter.class},
			{new ImageMaskArea(new Rectangle(1, 1)), ImageMaskAreaArgumentsPresenter.class},
			{item, ContainerItemValuePresenter.class},
			{new TestObjectBase(null, new Description(), "Go", null), TestObjectValuePresenter.class},
			{new MenuItem("File;Open"), MenuItemValuePresenter.class},
			{new TableRow(3), TableRowValuePresenter.class},
			{String.class, ClassValuePresenter.class},
			{new Point(1, 2), PointValuePresenter.class},
			{new Rectangle(1, 2, 3, 4), RectangleValuePresenter.class},
			{7, PrimitiveValuePresenter.class},
			{2.5d, PrimitiveValuePresenter.class},
			{new BigDecimal("1.5"), PrimitiveValuePresenter.class},
			{true, PrimitiveValuePresenter.class},
			{'c', PrimitiveValuePresenter.class},
			{BrowserType.Chrome, PrimitiveValuePresenter.class},
			{"text", PrimitiveValuePresenter.class},
			{new Date(), DateValuePresenter.class},
			{new StringProperty("Go"), StringPropertyValuePresenter.class},
			{new RegExpProperty("G.*"), RegExpPropertyPresenter.class},
			{new DeviceInfo("Pixel"), DefaultValuePresenter.class},
			{new Object(), DefaultValuePresenter.class},
		};
		for (Object[] c : cases) {
			// Classes are compared for equality, so returning a subclass of the expected presenter
			// also fails.
			assertEquals(String.valueOf(c[0]), c[1], presenters.getPresenter(c[0]).getClass());
		}
		// A string is wrapped in &quot; entities and its own <, " and & are escaped: a<"b& becomes
		// &quot;a&lt;&quot;b&amp;&quot;.
		assertEquals("&quot;a&lt;&quot;b&amp;&quot;", presenters.getPresenter("a<\"b&").present("a<\"b&"));
		assertEquals("7", presenters.getPresenter(7).present(7));
		// An enum is shown by its plain name, without the quoting a `String` gets.
		assertEquals("Chrome", presenters.getPresenter(BrowserType.Chrome).present(BrowserType.Chrome));
	}

	@Test
	public void creatorPerSender() {
		// `ImageUtilsHelper` and `ImageUtilityObject` must map to the same creator. An empty
		// anonymous `IAPITestRunner` must be matched through the interface alone.
		Object[][] cases = {
			{new BrowserSender(), BrowserFactoryReportNodeCreator.class},
			{new MobileCenterLab(), MobileLabFactoryReportNodeCreator.class},
			{new SAPGUISender(), SapGuiFactoryReportNodeCreator.class},
			{new MouseUtilityObject(), MouseUtilityObjectNodeCreator.class},
			{new KeyboardUtilityObject(), KeyboardUtilityObjectNodeCreator.class},
			{new ImageUtilsHelper(), ImageUtilityObjectNodeCreator.class},
			{new ImageUtilityObject(), ImageUtilityObjectNodeCreator.class},
			{new APITestRunner.IAPITestRunner() {
			}, ApiTestRunNodeCreator.class},
		};
		for (Object[] c : cases) {
			assertEquals(c[0].getClass().getName(), c[1], creators.getTechnologyReportNodeCreator(c[0]).getClass());
		}
		// A test object, a dynamic proxy and a null sender have no technology creator, so the
		// factory must return null rather than throw.
		assertNull(creators.getTechnologyReportNodeCreator(new TestObjectBase(null, new Description(), "Go", null)));
		assertNull(creators.getTechnologyReportNodeCreator(new DynamicObjectProxy("p")));
		assertNull(creators.getTechnologyReportNodeCreator(null));
	}
}
