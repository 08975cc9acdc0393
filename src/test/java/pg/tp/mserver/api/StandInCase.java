package pg.tp.mserver.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import mserver.MServerStub;

/** Starts the stand-in merchant server from stubs/ on a free port, and builds requests as a merchant page does. */
abstract class StandInCase {
	static final String HOST = "127.0.0.1";
	static MServerStub stub;
	static int port;

	@BeforeAll
	static void startStandIn() throws Exception {
		stub = new MServerStub(0, false).start();
		port = stub.getPort();
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		stub.close();
	}

	/** A card payment that passes every check; a test overrides a field by setting it again. */
	static CardBean card(String oid) {
		CardBean bean = new CardBean(HOST, port);
		bean.setService_type("test");
		bean.setMid("mall");
		bean.setOid(oid);
		bean.setAmount("50000");
		bean.setCard_no("4111111111111111");
		bean.setCard_exp("1230");
		bean.setInstall("00");
		bean.setBuyer("buyer");
		bean.setProduct_info("book");
		return bean;
	}

	static CardBean paid(String oid) {
		CardBean bean = card(oid);
		assertEquals(true, bean.auth(), bean.getErr_msg());
		return bean;
	}

	static boolean cpApprove(CPBean bean, String oid, String currency, String check_adult) {
		return bean.approve("test", "mall", oid, "3000", currency, "cp1", "pw", check_adult, "game",
				null, null, "buyer", null, null, null, null, null, null, null, null, null, null, null);
	}

	static boolean wcAuth(WCBean bean, String oid, String currency, String buyer_ssn) {
		return bean.auth("test", "mall", oid, "5000", currency, "01012345678", "8001011", "song", null, null,
				"buyer", null, null, buyer_ssn, null, null, null, null, null, null, null, null);
	}

	/** Refused by a check: false, 4111 and the check's message; a request that went out would carry the stand-in's code. */
	static void assertRefused(boolean result, APIBean bean, String message) {
		// The 4111 code tells a bean refusal apart from a daemon answer.
		assertFalse(result);
		assertEquals("4111", bean.getResponse_code());
		assertEquals(message, bean.getErr_msg());
	}
}
