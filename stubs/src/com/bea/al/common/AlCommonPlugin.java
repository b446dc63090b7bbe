/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class AlCommonPlugin
{
    public enum Images
    {
        SERVICE_IMAGE_16;

        private Image _image;

        /**
         * A blank 16x16 placeholder.
         */
        public Image getImage()
        {
            if (_image == null)
                _image = new Image(Display.getCurrent(), 16, 16);
            return _image;
        }
    }
}
