/*
 * Clickable text span that opens the agreement page for its stored position in the registration
 * activity when tapped, and draws without an underline.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.aldevio.ui.UcregisterAvtivity;

public class AgreementClickSpan extends ClickableSpan
{
  final UcregisterAvtivity activity;
  final int                position;

  public AgreementClickSpan(UcregisterAvtivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public void onClick(View arg0)
  {
    activity.openTreatyPage(position);
  }

  @Override
  public void updateDrawState(TextPaint ds)
  {
    // Because super is not called, the link colour is not applied either, so the span keeps the
    // surrounding text colour.
    ds.setUnderlineText(false);
  }

}
