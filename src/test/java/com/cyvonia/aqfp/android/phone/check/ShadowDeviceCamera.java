package com.cyvonia.aqfp.android.phone.check;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The phone's camera for the tests: focusing succeeds a moment later, as on a phone, and a
 * picture is a real JPEG of the scene (a green field under a blue sky), where Robolectric's own
 * camera hands over no bytes.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> invokeAutoFocusCallback(true, camera));
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(scene(), camera);
        }
    }

    /** A 640x480 JPEG. */
    static byte[] scene() {
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x64B5F6));
        g.fillRect(0, 0, 640, 240);
        g.setColor(new Color(0x388E3C));
        g.fillRect(0, 240, 640, 240);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
