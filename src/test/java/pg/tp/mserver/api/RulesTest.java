/*
 * Checks the rules the beans enforce before sending and the error paths behind the jobs in
 * JobsTest. A check that refuses a request gives false, code 4111 and that check's message
 * (assertRefused). An error from the MServerStub gives 9999 with its swmessage, and an unreachable
 * server gives 4111. The message parser and the request-building helpers are tested directly on
 * APIBean.
 */
package pg.tp.mserver.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The rules and error paths the jobs rest on. */
class RulesTest extends StandInCase {

	@Test
	void requiredFieldMissing() throws Exception {
		CardBean card = card("req1");
		card.setCard_no("");
		assertRefused(card.auth(), card, "카드번호를 입력하세요");

		CASBean cas = new CASBean(HOST, port);
		// realbuyer is left null here, while JobsTest.requestSA passes one and succeeds.
		assertRefused(cas.requestSA("test", "mall", "req2", "1000", "02", "088", null, null, null, null, "book", null,
				null, "buyer", null, null, null, null, null, null, null, null, null, null, null), cas, "실구매자를 입력하세요");

		CardBatchBean batch = new CardBatchBean(HOST, port);
		assertRefused(batch.batchCancel("test", "mall", null), batch, "파일이름를 입력하세요");

		WCBean wc = new WCBean(HOST, port);
		assertRefused(wc.cancel("test", "mall", "req3", null, "410"), wc, "금액을 입력하세요");

		CardBean pos = new CardBean(HOST, port);
		pos.setService_type("test");
		pos.setMid("mall");
		pos.addCardParameter("vanid", "van1");
		pos.addCardParameter("cardno", "4111111111111111");
		pos.addCardParameter("webpos_data", "pos-data");
		// The same POS fields pass with "auth" in JobsTest.posCard, so only the method name
		// differs.
		assertRefused(pos.posCard("refund"), pos, "method를 입력하세요");
	}

	@Test
	void cardAmountsAndInstallments() {
		CardBean bean = card("amt1");
		bean.setAmount("999");
		assertRefused(bean.auth(), bean, "카드결제는 1000이상만 가능합니다:999");

		bean = card("amt2");
		bean.setCurrency("USD");
		bean.setAmount("10.50");
		assertTrue(bean.auth(), bean.getErr_msg());

		bean = card("amt3");
		bean.setInstall("01");
		assertRefused(bean.auth(), bean, "잘못된 할부기간입니다.:01");

		bean = card("amt4");
		bean.setInstall("03");
		bean.setCurrency("USD");
		assertRefused(bean.auth(), bean, "원화결제만 할부가능합니다.:USD");

		bean = card("amt5");
		bean.setInstall("03");
		bean.setAmount("49999");
		assertRefused(bean.auth(), bean, "5만원 이상만 할부가능합니다.:49999");

		bean = card("amt6");
		bean.setInstall("03");
		assertTrue(bean.auth(), bean.getErr_msg());
	}

	@Test
	void cardExpiryCheckedOnlyWithoutReserve1() {
		CardBean bean = card("exp1");
		bean.setCard_exp("12");
		assertRefused(bean.auth(), bean, "잘못된 유효기간입니다.:12");

		bean = card("exp2");
		bean.setCard_exp("12");
		// With reserve1 set, even to an empty string, the same two-digit expiry passes.
		bean.setReserve1("");
		assertTrue(bean.auth(), bean.getErr_msg());
	}

	@Test
	void cardList() {
		CardBean bean = card("list1");
		bean.setCard_info_cnt("2");
		// Numbering starts at 1 here instead of 0, so the first entry fails the sequence check.
		bean.setCard_info_list("1:01:4111111111111111:1230:00:30000:12:800101:&2:02:5111111111111111:1230:00:20000:34:800101:");
		assertRefused(bean.authM(), bean, "복수카드리스트정보 파싱 Error:시퀀스 오류:1");

		bean = card("list2");
		bean.setCard_info_cnt("2");
		// 30000 + 10000 = 40000, which does not match the bean amount of 50000.
		bean.setCard_info_list("0:01:4111111111111111:1230:00:30000:12:800101:&1:02:5111111111111111:1230:00:10000:34:800101:");
		assertRefused(bean.authM(), bean, "복수카드리스트정보 파싱 Error:총금액과 각카드별 금액의 합이 다릅니다");
	}

	@Test
	void currencyAndBuyerRules() throws Exception {
		// A card payment with no currency sends 410: JobsTest.cardPayment.
		CPBean cp = new CPBean(HOST, port);
		assertRefused(cpApprove(cp, "cur2", "USD", "1"), cp, "통화단위를 410만 가능합니다.:USD");
		cp = new CPBean(HOST, port);
		assertRefused(cpApprove(cp, "cur3", "410", "2"), cp, "check_adult값은 0또는 1입니다:2");

		WCBean wc = new WCBean(HOST, port);
		assertRefused(wcAuth(wc, "cur4", "840", "8001011"), wc, "통화단위를 410만 가능합니다.:840");
		wc = new WCBean(HOST, port);
		// The buyer number differs from the 8001011 that wcAuth always passes for the member.
		assertRefused(wcAuth(wc, "cur5", null, "9001011"), wc, "회원과 구매자의 주민등록번호가 일치하지 않습니다");
	}

	@Test
	void daemonFailures() throws Exception {
		CardBean bean = new CardBean(HOST, port);
		// The stub has no such order and answers 9999; its swmessage comes back as err_msg.
		assertFalse(bean.cancel("test", "mall", "nosuchorder", "50000", "410"));
		assertEquals("9999", bean.getResponse_code());
		assertEquals("unknown order mall|nosuchorder", bean.getErr_msg());

		int closed;
		// Binding to port 0 and closing at once yields a port on which nothing listens.
		try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
		bean = paid("reuse1");	// 0000 from the auth must not outlive it
		bean.setPort(closed);
		assertFalse(bean.whatCard("test", "mall", "4111111111111111"));
		assertEquals("4111", bean.getResponse_code());
		assertEquals("상점서버가 기동되지 않았습니다", bean.getErr_msg());
	}

	@Test
	void trxStateNames() {
		paid("state1");
		CardBean bean = new CardBean(HOST, port);
		// Capture succeeds with null for its last two arguments; the stub then holds state
		// 1010000.
		assertTrue(bean.capture("test", "mall", "state1", "50000", "410", null, null));
		assertTrue(bean.search("test", "mall", "state1"));
		assertEquals("매입요청", bean.getTrx_state_nm());
		assertTrue(bean.cancel("test", "mall", "state1", "50000", "410"));
		assertTrue(bean.search("test", "mall", "state1"));
		assertEquals("1100000", bean.getTrx_state());
		assertEquals("승인취소", bean.getTrx_state_nm());
	}

	@Test
	void parseMessage() throws Exception {
		APIBean bean = new APIBean();
		// A line without '|' makes parseMessage throw, and its message carries the offending line.
		Exception e = assertThrows(Exception.class, () -> bean.parseMessage("a|1\r\nno delimiter"));
		assertTrue(e.getMessage().startsWith("응답메세지 처리오류:"), e.getMessage());
		assertTrue(e.getMessage().contains("line:no delimiter"), e.getMessage());

		// Only the first '|' splits a line, and the value is trimmed.
		Properties ps = bean.parseMessage("a|b|c\r\nk|  v  \r\n");
		assertEquals("b|c", ps.getProperty("a"));
		assertEquals("v", ps.getProperty("k"));
	}

	@Test
	void requestBuilding() throws Exception {
		APIBean bean = new APIBean();
		// Numbers are zero-padded on the left, a longer string keeps its first 4 chars, and null
		// gives all zeros.
		assertEquals("0057", bean.fixSizeZero(57, 4));
		assertEquals("1234", bean.fixSizeZero("12345", 4));
		assertEquals("0000", bean.fixSizeZero(null, 4));

		// A null value is not added and returns -1, so the request string holds one field with no
		// trailing CRLF.
		assertEquals(1, bean.addReqParam("mid", "mall"));
		assertEquals(-1, bean.addReqParam("oid", null));
		assertEquals("mid|mall", bean.getReqString());
		assertEquals(1, bean.getParamCount());
		assertNull(bean.getReqValue("oid"));
	}
}
