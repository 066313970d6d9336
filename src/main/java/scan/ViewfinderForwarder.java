/*
 * Passes each possible result point that ZXing reports through ResultPointCallback to the
 * viewfinder given at construction, via addPossibleResult.
 */
package scan;

import com.fm.hy960.app.scan.zxing.view.ViewfinderView;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards possible result points to the viewfinder.
 */
public final class ViewfinderForwarder implements ResultPointCallback {
  public final ViewfinderView viewfinder;

  public ViewfinderForwarder(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override public void foundPossibleResultPoint(ResultPoint result) {
    viewfinder.addPossibleResult(result);
  }

}
