/*
 * Picks the HTML presenter for a reported argument by testing its runtime type in a fixed order,
 * returning a new presenter on each call; the first matching test wins. Boxed numbers, booleans,
 * characters, enums and strings share one primitive presenter. Anything unmatched goes to
 * DefaultValuePresenter, which lists the object's getter values and passes each one back through
 * this factory.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.ImageMaskArea;
import com.hp.lft.sdk.MenuItemBase;
import com.hp.lft.sdk.RegExpProperty;
import com.hp.lft.sdk.StringProperty;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.BitmapFindLocationResultObject;
import com.hp.lft.sdk.internal.ContainerItem;
import com.hp.lft.sdk.sap.ui5.TableRow;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class DefaultArgumentsPresenterFactory implements ObjectValuePresenterFactory {
    @Override
    public ObjectValuePresenter getPresenter(Object argumentValue) {

        // Maps are tested first, so a map is shown as key/value rows rather than by a later branch
        // it might also match.
        if (argumentValue instanceof Map) {
            return new DictionaryValuePresenter();
        }

        if (argumentValue instanceof BitmapFindLocationResultObject) {
            return new BitmapFindLocationResultObjectPresenter();
        }

        if (argumentValue instanceof Collection<?>) {
            return new CollectionValuePresenter();
        }

        // Arrays of any component type, primitive or not, go to one presenter.
        if (argumentValue.getClass().isArray()) {
            return new ArrayValuePresenter();
        }

        if (argumentValue instanceof Image) {
            return new ImageArgumentsPresenter();
        }

        if (argumentValue instanceof ImageMaskArea) {
            return new ImageMaskAreaArgumentsPresenter();
        }

        if (argumentValue instanceof ContainerItem) {
            return new ContainerItemValuePresenter();
        }

        if (argumentValue instanceof TestObject) {
            return new TestObjectValuePresenter();
        }

        if (argumentValue instanceof MenuItemBase) {
            return new MenuItemValuePresenter();
        }
        
        if (argumentValue instanceof TableRow) {
            return new TableRowValuePresenter();
        }

        if (argumentValue instanceof Class<?>) {
            return new ClassValuePresenter();
        }

        if (argumentValue instanceof Point) {
            return new PointValuePresenter();
        }

        if (argumentValue instanceof Rectangle) {
            return new RectangleValuePresenter();
        }

        Class<?> argumentType = argumentValue.getClass();
        // For example, an Integer, a Boolean or any enum constant passes isPrimitive, and String
        // is accepted alongside them.
        if (isPrimitive(argumentType) || argumentValue instanceof String) {
            return new PrimitiveValuePresenter();
        }

        if (argumentValue instanceof Date) {
            return new DateValuePresenter();
        }

        if (argumentValue instanceof StringProperty) {
            // RegExpProperty is tested only for values already known to be a StringProperty, and
            // it gets its own presenter ahead of the plain one.
            if (argumentValue instanceof RegExpProperty) {
                return new RegExpPropertyPresenter();
            } else {
                return new StringPropertyValuePresenter();
            }
        }

        return new DefaultValuePresenter();
    }

    /**
     * isAssignableFrom lets subclasses count too, so a BigDecimal or an AtomicInteger, both Number
     * subclasses, counts as primitive here.
     */
    private boolean isPrimitive(Class<?> type) {
        return Number.class.isAssignableFrom(type) || Boolean.class.isAssignableFrom(type) ||
            Character.class.isAssignableFrom(type) || Enum.class.isAssignableFrom(type);
    }

}
