/*
 * Tests vouchers in the basket: a code entered in VoucheringActivity is described by the server,
 * added, and priced with the basket. The second test covers codes the server refuses. It also
 * covers a code that is only looked at and then given back. Last is a voucher refused once it is
 * priced with the basket.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvonor.activity.vouchering.VoucheringActivity;
import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1000dp")
public class J11VoucherTest extends AppTest {

    /**
     * The label by which type finds the voucher code field.
     */
    private static final String CODE = "Enter your voucher code";

    @Test
    public void theUserAppliesAVoucherThatTheServerPricesAndRemovesIt() {
        final AppDriver app = J10BasketTest.basketWithPudding().tap("Add a voucher");
        assertEquals(VoucheringActivity.class, app.activity().getClass());
        // The code is typed in lower case, yet the basket line below shows it as TENOFF.
        String text = app.type(CODE, "tenoff").tap("Apply voucher").visibleText();
        assertTrue(text, text.contains("Ten percent off\nTen percent off everything in your basket."));

        text = app.tap("Add to basket").visibleText();
        assertEquals(BasketActivity.class, app.activity().getClass());
        // Ten percent of £5.50 is £0.55, leaving £4.95 to pay.
        assertTrue(text, text.contains("TENOFF\n-£0.55") && text.contains("Proceed to Payment (£4.95)"));

        // Swiping the voucher line left reveals Delete item; after deleting, the total returns to
        // £5.50.
        text = app.swipeLeft("TENOFF").tap("Delete item").tap("Delete").visibleText();
        assertFalse(text, text.contains("TENOFF"));
        assertTrue(text, text.contains("Proceed to Payment (£5.50)"));
        assertTrue(Accessor.getCurrent().getCurrentBasket().getVouchers().isEmpty());
    }

    @Test
    public void vouchersTheServerRefusesStayOutOfTheBasket() {
        final AppDriver app = J10BasketTest.basketWithPudding().tap("Add a voucher");
        // Each refusal is shown on the voucher screen; back dismisses it before the next code is
        // typed.
        assertTrue(app.type(CODE, "NOPE").tap("Apply voucher").visibleText().contains("We don't recognise the voucher code NOPE"));
        assertTrue(app.back().type(CODE, "SPRING5").tap("Apply voucher").visibleText().contains("That voucher expired on 2020-05-31"));
        assertTrue(app.back().type(CODE, "DUBLIN5").tap("Apply voucher").visibleText().contains("That voucher can't be used at The Crown & Anchor"));

        // a voucher that the user looks at but does not add is given back
        app.back().type(CODE, "GIFT10").tap("Apply voucher").back();
        // GIFT10 was described but not added, so the basket holds no voucher.
        assertTrue(Accessor.getCurrent().getCurrentBasket().getVouchers().isEmpty());

        // worth more than the basket: valid by itself, refused once priced with the basket
        final String text = app.tap("Apply voucher").tap("Add to basket").visibleText();
        assertTrue(text, text.contains("Voucher Error") && text.contains("The voucher GIFT10 is worth more than is left to pay"));
    }
}
