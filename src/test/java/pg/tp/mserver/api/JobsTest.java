/*
 * Runs each payment job through the beans, the way a merchant page calls them, against the
 * MServerStub that StandInCase starts once per test class. Every test checks the bean's boolean
 * result, its response code and the reply fields in resTable. The stub copies every request field
 * into its reply, so resTable also shows what the bean sent, such as method, soap_urn and
 * currency. The stub keeps amount and state per mid|oid for the whole class, so each test uses its
 * own oid, and a cancel, capture or lookup first authorizes that oid with paid().
 */
package pg.tp.mserver.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mserver.MServerStub;

/** One short test a job, through the beans as a merchant page calls them. */
class JobsTest extends StandInCase {

	@Test
	void cardPayment() throws Exception {
		CardBean bean = card("card1");
		bean.setDelivery_info("door\r\nguard");
		assertTrue(bean.auth(), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		// The stub builds the transaction from a 14-digit yyyyMMddHHmmss stamp plus its sequence
		// padded to 6 digits, which makes 20 digits; auth_no is the same sequence padded to 8.
		assertTrue(bean.getTid().matches("\\d{20}"), bean.getTid());
		assertTrue(bean.getAuth_no().matches("\\d{8}"), bean.getAuth_no());
		assertEquals("authCard", bean.resTable.getProperty("method"));
		assertEquals("410", bean.resTable.getProperty("currency"));	// added when missing
		assertEquals("door  guard", bean.resTable.getProperty("delivery_info"));	// one field, as typed

		bean = new CardBean(HOST, port);
		assertTrue(bean.auth("test", "mall", "card3", "50000", null, "4111111111111111", "1230", "00", null, null, null,
				"book", null, null, "buyer", null, null, null, null, null, null, null, null, null, null, null), bean.getErr_msg());
		assertEquals("410", bean.resTable.getProperty("currency"));

		bean = card("card2");
		bean.setIssacweb_data("issac-data");
		// Same card fields as the setter path, but issacAuth sends its own method and soap_urn,
		// and the stub echoes both back.
		assertTrue(bean.issacAuth(), bean.getErr_msg());
		assertEquals("issacAuthCard", bean.resTable.getProperty("method"));
		assertEquals("issacTS", bean.resTable.getProperty("soap_urn"));
	}

	@Test
	void ispPayment() {
		// ISPBean is given its address through setIp and setPort rather than a constructor.
		ISPBean bean = new ISPBean();
		bean.setIp(HOST);
		bean.setPort(port);
		bean.setService_type("test");
		bean.setMid("mall");
		bean.setOid("isp1");
		bean.setAmount("50000");
		bean.setInstall("00");
		bean.setBuyer("buyer");
		bean.setProduct_info("book");
		assertTrue(bean.issacAuth(), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("authISP", bean.resTable.getProperty("method"));
		assertEquals("ISPTS", bean.resTable.getProperty("soap_urn"));
	}

	@Test
	void memberMultiCardPayment() {
		CardBean bean = card("multi1");
		bean.setCard_info_cnt("2");
		// Entries are split by '&' and fields by ':', numbered from 0; 30000 + 20000 equals the
		// 50000 set by card(), and RulesTest.cardList shows the bean refusing a list where either
		// rule fails.
		bean.setCard_info_list("0:01:4111111111111111:1230:00:30000:12:800101:&1:02:5111111111111111:1230:00:20000:34:800101:");
		assertTrue(bean.authM(), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("authMCard", bean.resTable.getProperty("method"));
		assertTrue(bean.getTid().length() > 0);
	}

	@Test
	void cardCancel() {
		// Without the earlier authorization the stub answers cancelCard with 9999 and "unknown
		// order".
		paid("cancel1");
		CardBean bean = new CardBean(HOST, port);
		assertTrue(bean.cancel("test", "mall", "cancel1", "50000", "410"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("cancelCard", bean.resTable.getProperty("method"));
	}

	@Test
	void partialCancel() {
		paid("part1");
		CardBean bean = new CardBean(HOST, port);
		// Cancels 20000 of the 50000; the stub accepts any amount up to what is left and then
		// keeps 30000.
		assertTrue(bean.partialCancel("test", "mall", "part1", "20000", "410"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("partialCancel", bean.resTable.getProperty("method"));
	}

	@Test
	void capture() {
		paid("capture1");
		CardBean bean = new CardBean(HOST, port);
		assertTrue(bean.capture("test", "mall", "capture1", "50000", "410", "1", "info"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("captureCard", bean.resTable.getProperty("method"));
	}

	@Test
	void lookup() {
		paid("search1");
		CardBean bean = new CardBean(HOST, port);
		assertTrue(bean.search("test", "mall", "search1"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		// The stub sends only the trx_state code set by the authorization; the state name comes
		// from the bean.
		assertEquals("1000000", bean.getTrx_state());
		assertEquals("승인성공", bean.getTrx_state_nm());
	}

	@Test
	void posCard() throws Exception {
		CardBean bean = new CardBean(HOST, port);
		bean.setService_type("test");
		bean.setMid("mall");
		bean.setOid("pos1");
		// A POS request carries its card fields through addCardParameter instead of the bean's
		// setters.
		bean.addCardParameter("vanid", "van1");
		bean.addCardParameter("cardno", "4111111111111111");
		bean.addCardParameter("webpos_data", "pos-data");
		assertTrue(bean.posCard("auth"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("PosCardTS", bean.resTable.getProperty("soap_urn"));
		assertTrue(bean.getAuth_no().length() > 0);
	}

	@Test
	void cardKind() {
		CardBean bean = new CardBean(HOST, port);
		// 5411… begins with 54, which lies in the stub's 51–55 range, so it comes back as MC and
		// MASTER.
		assertTrue(bean.whatCard("test", "mall", "5411111111111111"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("MC", bean.getCard_type());
		assertEquals("MASTER", bean.getCard_nm());
	}

	static boolean requestSA(CASBean bean, String oid) {
		return bean.requestSA("test", "mall", oid, "12000", "02", "088", "shinhan", "realbuyer", "8001011", null,
				"book", null, null, "buyer", null, null, null, null, null, null, "parcel", null, null, null, null);
	}

	@Test
	void virtualAccount() {
		CASBean bean = new CASBean(HOST, port);
		assertTrue(requestSA(bean, "sa1"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertTrue(bean.getSA().startsWith("088"), bean.getSA());
		assertEquals("shinhan", bean.getBank_name());
		assertEquals("realbuyer", bean.getRealbuyer());
		assertEquals("12000", bean.getAmount());
	}

	@Test
	void depositNotice() throws Exception {
		// freeNotiCAS fails in the stub unless a requestSA was made for the same mid|oid first.
		assertTrue(requestSA(new CASBean(HOST, port), "noti1"));
		CASBean bean = new CASBean(HOST, port);
		assertTrue(bean.freeNoti("test", "mall", "noti1", "book", "parcel"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("freeNotiCAS", bean.resTable.getProperty("method"));
	}

	@Test
	void cyberPassApproval() {
		CPBean bean = new CPBean(HOST, port);
		assertTrue(cpApprove(bean, "cp1", null, "1"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("approveCP", bean.resTable.getProperty("method"));
		assertEquals("CPTS", bean.resTable.getProperty("soap_urn"));
		assertTrue(bean.getTid().length() > 0 && bean.getAuth_no().length() > 0);
	}

	@Test
	void cyberPassCancel() {
		// The approval records the order, so the cancel of the same 3000 finds it.
		assertTrue(cpApprove(new CPBean(HOST, port), "cp2", null, "1"));
		CPBean bean = new CPBean(HOST, port);
		assertTrue(bean.cancel("test", "mall", "cp2", "3000", "410"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("cancelCP", bean.resTable.getProperty("method"));
	}

	@Test
	void phonePayment() {
		WCBean bean = new WCBean(HOST, port);
		assertTrue(wcAuth(bean, "wc1", null, "8001011"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("authWireless", bean.resTable.getProperty("method"));
		assertEquals("WirelessTS", bean.resTable.getProperty("soap_urn"));
		assertTrue(bean.getTid().length() > 0 && bean.getAuth_no().length() > 0);
	}

	@Test
	void phoneApproval() {
		WCBean bean = new WCBean(HOST, port);
		// approveWireless is handled like an authorization in the stub, so it needs no earlier
		// request for wc2.
		assertTrue(bean.approve("test", "mall", "wc2", "5000", "410", "01012345678", "8001011", "00000001"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("approveWireless", bean.resTable.getProperty("method"));
	}

	@Test
	void phoneCancel() {
		assertTrue(wcAuth(new WCBean(HOST, port), "wc3", null, "8001011"));
		WCBean bean = new WCBean(HOST, port);
		assertTrue(bean.cancel("test", "mall", "wc3", "5000", "410"), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("cancelWireless", bean.resTable.getProperty("method"));
	}

	@Test
	void batch(@TempDir Path dir) throws Exception {
		// The stub opens the named file itself and counts its lines, so the path must be readable
		// by the stub process; two lines give the swmessage "batchAuth 2 lines", which the bean
		// reports as err_msg.
		Path file = Files.writeString(dir.resolve("batch.txt"), "mall|o1|1000\nmall|o2|2000\n");
		CardBatchBean bean = new CardBatchBean(HOST, port);
		assertTrue(bean.batchAuth("test", "mall", file.toString()), bean.getErr_msg());
		assertEquals("0000", bean.getResponse_code());
		assertEquals("batchAuth 2 lines", bean.getErr_msg());
	}

	@Test
	void longHeader() throws Exception {
		// A second stub whose replies have an 8-digit length prefix; without setLongHeader the
		// bean would read the length as 4 digits. It is closed in finally so its thread stops
		// listening.
		MServerStub longStub = new MServerStub(0, true).start();
		try {
			CardBean bean = new CardBean(HOST, longStub.getPort());
			bean.setLongHeader(true);
			assertTrue(bean.whatCard("test", "mall", "4111111111111111"), bean.getErr_msg());
			assertEquals("VISA", bean.getCard_nm());
		} finally {
			longStub.close();
		}
	}

	@Test
	void log(@TempDir Path dir) throws Exception {
		CardBean bean = card("log1");
		// Logging goes under dir; the finally resets the directory so later tests in the class do
		// not write there.
		bean.setLogDir(dir.toString());
		bean.setDebug(true);
		try {
			assertTrue(bean.auth());
		} finally {
			bean.setLogDir(null);
		}
		Date now = new Date();
		// The log path is dir/yyyyMM/mlog_yyyyMMdd.txt, taken from the current date.
		Path log = dir.resolve(new SimpleDateFormat("yyyyMM").format(now))
				.resolve("mlog_" + new SimpleDateFormat("yyyyMMdd").format(now) + ".txt");
		assertTrue(Files.readString(log).contains("mall, log1, auth() START"));
	}

	@Test
	void hangul() throws Exception {
		APIBean bean = new APIBean();
		bean.setProduct_info(new String("상품권".getBytes("EUC-KR"), "ISO-8859-1"));
		assertEquals("상품권", bean.getReqValue("product_info"));
		bean.setBuyer("홍길동");
		assertEquals("홍길동", bean.getReqValue("buyer"));

		// Two Hangul syllables become four chars, one per EUC-KR byte, and u2k reverses this.
		String bytes = APIBean.k2u("한글");
		assertEquals(4, bytes.length());
		assertEquals("한글", APIBean.u2k(bytes));
		// u2k turns a carriage return into a space and keeps the line feed.
		assertEquals("a \n", APIBean.u2k("a\r\n"));
	}
}
