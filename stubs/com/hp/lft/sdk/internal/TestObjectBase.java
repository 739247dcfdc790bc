/*
 * Stand-in for the SDK's test object base: the test object's description, parent, display name
 * and the snapshot that the application under test shows of it.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;

import java.awt.image.RenderedImage;

public class TestObjectBase implements TestObject {
    private final TestObject parent;
    private final Description description;
    private final String displayName;
    private final RenderedImage snapshot;

    public TestObjectBase(TestObject parent, Description description, String displayName, RenderedImage snapshot) {
        this.parent = parent;
        this.description = description;
        this.displayName = displayName;
        this.snapshot = snapshot;
    }

    @Override
    public Description getDescription() throws GeneralLeanFtException {
        return description;
    }

    @Override
    public TestObject getParent() {
        return parent;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public RenderedImage getSnapshot() throws GeneralLeanFtException {
        if (snapshot == null) {
            throw new GeneralLeanFtException("The test object has no snapshot");
        }
        return snapshot;
    }
}
