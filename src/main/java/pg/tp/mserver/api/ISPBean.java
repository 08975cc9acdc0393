package pg.tp.mserver.api;

/**
 * <pre>
 * ISP 인증 요청.
 * </pre>
 */
public class ISPBean extends CardBean {
	
	/**
	 * ISP 인증 요청 (ispAuth 호출)
	 */
	public boolean issacAuth() {
		// Delegates to ispAuth in CardBean; all validation and sending happen there.
		return ispAuth();
	}
	
}
