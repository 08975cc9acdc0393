package pg.tp.mserver.api;

import java.util.Properties;

/**
 * <pre>
 * 가상계좌 API
 * </pre>
 */

public class CASBean extends APIBean {
	
	private String area_code;				// 지역코드
	private String bank_code;				// 은행코드	
	private String realbuyer;				// 실구매자
	private String realbuyer_ssn;			// 실구매자 주민번호
	private String realbuyer_phone;			// 실구매자 전화번호
	
	// 응답전문
	private String sa = "";
	private String bank_name = "";
	
	Properties resTable = new Properties();
	
	/**
	 * 생성자
	 */
	public CASBean() {}
	
	/**
	 * 생성자
	 */
	public CASBean( String ipaddr, int portno ) {
		super( ipaddr, portno );
	}
	
	/**
	 * 지역코드 설정
	 *
	 * @param area_code		: 지역코드
	 */
	public void setArea_code( String area_code ) {
		this.area_code = area_code;
		
		addReqParam( "area_code", area_code );
	}
	
	/**
	 * 은행코드 설정
	 *
	 * @param bank_code		: 은행코드
	 */
	public void setBank_code( String bank_code ) {
		this.bank_code = bank_code;
		
		addReqParam( "bank_code", bank_code );
	}
	
	public void setBank_name( String bank_name ) {
		// Garbled text is converted before storing, so the field and the request parameter hold
		// the same converted value.
		if( APIBean.isBrokenCase( bank_name ) ) {
			bank_name = convStr( bank_name );
		}
		this.bank_name = bank_name;
		
		addReqParam( "bank_name", bank_name );
	}
	
	/**
	 * 실 구매자 설정
	 *
	 * @param realbuyer		: 구매자
	 */
	public void setRealbuyer( String realbuyer ) {
		if( APIBean.isBrokenCase( realbuyer ) ) {
			realbuyer = convStr( realbuyer );
		}
		this.realbuyer = realbuyer;
		
		addReqParam( "realbuyer", realbuyer );
	}
	
	/**
	 * 실 구매자 주민번호 설정
	 *
	 * @param realbuyer_ssn		: 구매자 주민/사업자번호
	 */
	public void setRealbuyer_ssn( String realbuyer_ssn ) {
		this.realbuyer_ssn = realbuyer_ssn;
		
		addReqParam( "realbuyer_ssn", realbuyer_ssn );
	}
	
	/**
	 * 실 구매자 전화번호 설정
	 *
	 * @param realbuyer_phone	: 구매자 전화번호
	 */
	public void setRealbuyer_phone( String realbuyer_phone ) {
		this.realbuyer_phone = realbuyer_phone;
		
		addReqParam( "realbuyer_phone", realbuyer_phone );
	}
	
	/**
	 * 가상계좌 번호 반환
	 */
	public String getSA() { return this.sa; }
	public String getBank_name() {return this.bank_name; }
	public String getRealbuyer() {return this.realbuyer; }
	public String getRealbuyer_ssn() {return this.realbuyer_ssn; }
	public String getRealbuyer_phone() {return this.realbuyer_phone; }

	/** 
	 * <pre>
	 * 가상계좌번호 발급 요청
	 * </pre>
	 * @return		: (true: 성공, false: 실패)
	 */
	public boolean requestSA() {
		
		try {
			
			mlog2( "requestSA() START ==========>" );
			
			chkNullErr( getReqValue( "service_type" ),	"service_type을 입력하세요" );
			chkNullErr( getReqValue( "mid" ),		"상점ID를 입력하세요" );
			chkOid    ( getReqValue( "oid" ));
			// Validation runs against values already collected in the request string, so setters
			// or the parameter overload must have been called before this method.
			chkAmount ( getReqValue( "amount" ));
			chkNullErr( getReqValue( "area_code" ),		"지역코드를 입력하세요" );
			chkNullErr( getReqValue( "bank_code" ),		"은행코드를 입력하세요" );
			chkNullErr( getReqValue( "buyer" ),		"구매자를 입력하세요" );
			chkNullErr( getReqValue( "product_info" ),		"상품정보를 입력하세요" );
			chkNullErr( getReqValue( "realbuyer" ),		"실구매자를 입력하세요" );
						
			// These control fields are appended only after validation, so a request that fails a
			// check never carries a method name and is never sent.
			addReqParam( "method",				"requestSA" );
			addReqParam( "soap_urn",			"CASTS" );
			addReqParam( "resp_write_flag",		"1" );
			
			// submit clears the request string after sending, so a second call needs every
			// parameter to be set again.
			return submit( getReqString() );
			
			
		} catch( Exception e ) {
			
			// A response code already set by an earlier step is kept; "4111" fills in only when
			// none is present yet.
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
		}
		
    } // end of "public boolean requestSA()" method statement
	
	
    
    /** 
     * <p> 
     * 가상계좌번호 발급 요청.
     * </p>
     * 
     * @param String service_type
     * @param String mid
     * @param String oid
     * @param String amount
     * @param String area_code
     * @param String bank_code
     * @param String bank_name
     * @param String realbuyer
     * @param String realbuyer_ssn
     * @param String realbuyer_phone
     * @param String product_info
     * @param String product_type
     * @param String product_code
     * @param String buyer
     * @param String buyer_ip
     * @param String buyer_id
     * @param String buyer_ssn
     * @param String buyer_phone
     * @param String buyer_address
     * @param String buyer_email
     * @param String delivery_info
     * @param String receiver
     * @param String receiver_phone
     * @param String reserve1
     * @param String reserve2
     * @return boolean
     */ 
    public boolean requestSA(
    		String service_type, String mid, String oid, String amount, 
    		String area_code      , String bank_code	  , String bank_name   , 
    		String realbuyer      , String realbuyer_ssn  , String realbuyer_phone , 
    		
    		String product_info , String product_type , String product_code ,
    		String buyer        , String buyer_ip     , String buyer_id   ,
    		String buyer_ssn 	, String buyer_phone  , String buyer_address ,
    		String buyer_email 	,
    		String delivery_info, String receiver     , String receiver_phone,
    		
    		String reserve1     , String reserve2     ) {
    	
    	try {
    		// Clears any parameters left over from earlier setter calls so they cannot mix into
    		// this request.
    		this.setReqString( "");
    		addReqParam( "service_type"      , service_type               ) ;      
			addReqParam( "mid"               , mid                        ) ;      
			addReqParam( "oid"               , oid                        ) ;      
			addReqParam( "amount"            , amount                     ) ;      
			addReqParam( "area_code"         , area_code                  ) ;     
			addReqParam( "bank_code"         , bank_code                  ) ;   
			addReqParam( "bank_name"         , bank_name                  ) ;
			addReqParam( "realbuyer"         , realbuyer                  ) ;   
			addReqParam( "realbuyer_ssn"     , realbuyer_ssn              ) ;  
			addReqParam( "realbuyer_phone"   , realbuyer_phone            ) ;
			
			addReqParam( "product_info"      , product_info               ) ;   
			addReqParam( "product_type"      , product_type               ) ;   
			addReqParam( "product_code"      , product_code               ) ;   
			addReqParam( "buyer"             , buyer                      ) ;   
			addReqParam( "buyer_ip"          , buyer_ip                   ) ;   
			addReqParam( "buyer_id"          , buyer_id                   ) ;      
			addReqParam( "buyer_ssn"         , buyer_ssn                  ) ;   
			addReqParam( "buyer_phone"       , buyer_phone                ) ;   
			addReqParam( "buyer_address"     , buyer_address              ) ;   
			addReqParam( "buyer_email"       , buyer_email                ) ;     
			
			addReqParam( "delivery_info"     , delivery_info              ) ;   
			addReqParam( "receiver"          , receiver                   ) ;   
			addReqParam( "receiver_phone"    , receiver_phone             ) ;   
			addReqParam( "reserve1"          , reserve1                   ) ;   
			addReqParam( "reserve2"          , reserve2                   ) ;   
    		
			// Validation and sending are left to the no-argument overload, which checks the values
			// added above.
			return requestSA();
    		
    	} catch( Exception e ) {
    		
    		err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
    	}
    	
    } // end of "public boolean requestSA( ... )" method statement
    
	/** 
	 * <pre>
	 * 무통장입금 완료 통보
	 * </pre>
	 * @return		: (true: 성공, false: 실패)
	 */
	public boolean freeNoti() throws Exception {
		
		try {
			
			mlog2( "freeNoti() START ==========>" );
			
			chkNullErr( getReqValue( "service_type" ),	"service_type을 입력하세요" );
			chkNullErr( getReqValue( "mid" ),		"상점ID를 입력하세요" );
			chkOid    ( getReqValue( "oid" ));
			chkNullErr( getReqValue( "product_info" ),		"상품정보를 입력하세요" );
			chkNullErr( getReqValue( "delivery_info" ),		"배송정보를 입력하세요" );
			
			// The method name differs from the one requestSA sets, and submit copies account
			// fields back only for "requestSA", so this call leaves sa and the bank fields
			// unchanged.
			addReqParam( "method",				"freeNotiCAS" );
			addReqParam( "soap_urn",			"CASTS" );
			// Uses "0" where requestSA uses "1"; the flag goes to the server unchanged.
			addReqParam( "resp_write_flag",		"0" );
			
			return submit( getReqString() );
			
			
		} catch( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
		}
		
    } // end of "public boolean freeNoti()" method statement
	
	
	/** 
	 * <p> 
	 * 무통장입금 완료 통보
	 * </p>
	 * 
	 * @param	String service_type
	 * @param	String mid              
	 * @param	String oid              
	 * @param	String product_info     
	 * @param	String delivery_info    
	 * @return	boolean
	 */ 
	public boolean freeNoti( 
			String service_type, String mid, String oid, 
			String product_info, String delivery_info ) throws Exception {
		
		try {
    		// Clears previously collected parameters before adding the five values this call
    		// needs.
    		this.setReqString( "");
    		addReqParam( "service_type"      , service_type               ) ;      
			addReqParam( "mid"               , mid                        ) ;      
			addReqParam( "oid"               , oid                        ) ;      
			addReqParam( "product_info"      , product_info               ) ;   
			addReqParam( "delivery_info"     , delivery_info              ) ;   
			
			return freeNoti();
			
			
		} catch( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
		} 
		
	} // end of "public boolean freeNoti( ... )" method statement	
   
	
	/**
	 * <pre>
	 * 가상계좌번호 발급/ 무통장입금 완료 통보 submit
	 * </pre>
	 * @param	String request
	 * @return	boolean
	 */
	private boolean submit( String request ) {
		
		boolean result = false;	 // return value
		
		byte[] returnMessage = null;
		
		try {
			
			returnMessage = sendMessage( request );
			
			// Clears the request right after sending, before the response is read, so reading
			// "method" below relies on getReqValue still seeing it.
			this.setReqString( "" );
			
			if( returnMessage != null ) {
				resTable = parseMessage( new String( returnMessage ) );
				
				// The account number, bank and buyer fields are overwritten from the response only
				// for the issuance call, not for the deposit notice.
				if( this.getReqValue( "method" ).equals( "requestSA" ) ) {
					sa = resTable.getProperty( "accountnumber" );
					bank_code = resTable.getProperty( "bank_code" );
					bank_name = resTable.getProperty( "bank_nm" );
					// Any of these fields becomes null when the response lacks the matching key.
					amount = resTable.getProperty( "amount1" );
					realbuyer = resTable.getProperty( "name" );
					realbuyer_ssn = resTable.getProperty( "personal_id" );
				}
				
				response_code = resTable.getProperty( "response_code" );
				response_date = resTable.getProperty( "response_date" );
				err_msg = resTable.getProperty( "swmessage" );
				
				// Only the exact code "0000" counts as success; a missing code or any other value
				// returns false.
				if( response_code != null && response_code.equals("0000") ) {
				
					result = true;
				
				} 
				
			} else {
			
				// Goes to the catch below, which keeps a response code that is already set and
				// otherwise uses "4111".
				throw new Exception( "응답메세지가 NULL 입니다." );
			
			} 
		
		} catch ( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
		} // end of try ~ catch statement
		
		// Logged on every path, including failures, with whatever message and code are set at that
		// point.
		mlog2( "submit(): " + err_msg + " [" +  response_code + "]");
		
		return result;
	
	} // end of submit method statement


} // end of class statement
