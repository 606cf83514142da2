/*
 * Runs on the DecodeThread's looper and turns each camera frame into a QR decode attempt. A decode
 * message carries the frame bytes with the width in arg1 and the height in arg2. The bytes are
 * rotated a quarter turn into a reused buffer, wrapped as a cropped luminance source and a bitmap,
 * and passed to MultiFormatReader. The outcome is posted to the activity's decodeHandler, as
 * decode_succeeded with the result or as decode_failed. A quit message stops the looper of this
 * thread.
 */
package app.qrscan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.codec.ByteSource;
import app.resources.ViewIds;

import barcode.core.BarcodeFormat;
import barcode.core.CroppedLuminanceSource;
import barcode.core.DecodeHintType;
import barcode.core.ReaderException;

import common.BinaryBitmapIntf;

import com.welroren.secsignid.ui.QrCodeActivity;

import reader.MultiFormatReader;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * This class handles all tasks for decoding images from the camera.
 */
public final class DecodeHandler extends Handler {

  public final QrCodeActivity qrCodeActivity;
  public final MultiFormatReader multiFormatReader;
  public final Hashtable<DecodeHintType,Object> hints;
  /**
   * Reused between frames and reallocated only when a frame needs more than its current length.
   */
  public byte[] rotated;

  /**
   * Creates the handler that decodes QR codes from camera frames for the given activity.
   *
   * @param qrCodeActivity
   */
  public DecodeHandler(QrCodeActivity qrCodeActivity) {
    multiFormatReader = new MultiFormatReader();
    this.qrCodeActivity = qrCodeActivity;
    this.hints = new Hashtable<>();    
    // These hints limit decoding to QR codes, read text as UTF-8 and ask the reader to try harder.
    this.hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    this.hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    this.hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
  }
	
  /**
   * Decode message. When an image from the camera is captured, rotates it by 90 degrees and tries to read
   * the QR code in it.
   * 
   */
  @Override
  public final void handleMessage(Message message) {	
    if (message.what == ViewIds.decode) {

      byte[] data = (byte[])message.obj;
      int width = message.arg1;
      int height = message.arg2;

      MultiFormatReader reader = multiFormatReader;
      Object result = null;
      if (rotated == null) {
          rotated = new byte[width * height];
      } else if (rotated.length < width * height) {
          rotated = new byte[width * height];
      }
      // Zero-filling clears bytes left from an earlier frame and any area that the frame data does
      // not reach.
      Arrays.fill(rotated, (byte) 0);
      for (int y = 0; y < height; y++) {
          for (int x = 0; x < width; x++) {
              final int iIn = x + y * width;
              // Stops copying a row once the data runs out, for example when data is shorter than
              // width times height.
              if (iIn >= data.length)
                  break;
              // Rotates a quarter turn clockwise into rows of length height: with width 4 and
              // height 3, input (x 0, y 0) lands at index 2 and (x 3, y 2) at index 9.
              final int iOut = (height - y - 1) + x * height;
              rotated[iOut] = data[iIn];
          }
      }

      try {
        CroppedLuminanceSource source = 
        		new CroppedLuminanceSource(rotated, height, width, height, width);
        BinaryBitmapIntf bitmap = new BinaryBitmapIntf(new ByteSource(source));
        result = reader.decode(bitmap, this.hints);
      } catch (ReaderException e) {
        // A ReaderException means no code was found in this frame, and it is reported as a failed
        // decode.
        result = null;
      }

      if (result != null) {
        Message message1 = Message.obtain(qrCodeActivity.decodeHandler, ViewIds.decode_succeeded, result);
        message1.sendToTarget();
      }
      else {
        Message message1 = Message.obtain(qrCodeActivity.decodeHandler, ViewIds.decode_failed);
        message1.sendToTarget();
      }
    }
    else if (message.what == ViewIds.quit) {
      Looper looper = Looper.myLooper();
      if (looper != null) 
          looper.quit();
      return;
    }    
  }
  
}
