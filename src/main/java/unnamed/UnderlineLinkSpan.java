/*
 * Underline span that holds a reference to the registration activity and adds no behaviour to
 * UnderlineSpan.
 */
package unnamed;

import android.text.style.UnderlineSpan;

import com.aldevio.ui.UcregisterAvtivity;

public class UnderlineLinkSpan extends UnderlineSpan
{
  final UcregisterAvtivity activity;

  public UnderlineLinkSpan(UcregisterAvtivity activity)
  {
    this.activity = activity;
  }
}
