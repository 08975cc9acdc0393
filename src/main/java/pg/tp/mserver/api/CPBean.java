package pg.tp.mserver.api;

import java.util.Properties;

/**
 * <pre>
 * 사이버패스 API
 * </pre>
 */
public class CPBean extends APIBean {
	
	private String cp_no;					// 사이버패스 번호
	private String cp_pwd;					// 사이버패스 비밀번호
	private String issacweb_data;					// ISSAC-Web 데이터
	/**
	 * Defaults to "1", but approve checks the request parameter, not this field, so setCheck_adult
	 * still has to be called.
	 */
	private String check_adult = "1";		// 성인구분
	
	// 응답전문
	private String auth_no = "";			// 사이버패스 승인번호
	
	Properties resTable = new Properties();
		
	/**
	 * 생성자
	 */
	public CPBean() {}
	
	/**
	 * 생성자
	 */
	public CPBean( String ipaddr, int portno ) {
		super( ipaddr, portno );
	}
	
	
	/**
	 * issacweb_data 설정
	 *
	 * @param issacweb_data		: ISSAC-Web 데이터
	 */
	public void setIssacweb_data( String issacweb_data ) {
		this.issacweb_data = issacweb_data;
		
		addReqParam( "issacweb_data", issacweb_data );
	}
	
	
	/**
	 * 사이버패스번호 설정
	 *
	 * @param cp_no		: 사이버패스번호
	 */
	public void setCp_no( String cp_no ) {
		this.cp_no = cp_no;
		
		addReqParam( "cp_no", cp_no );
	}
	
	/**
	 * 사이버패스비밀번호 설정
	 *
	 * @param cp_pwd	: 사이버패스 비밀번호
	 */
	public void setCp_pwd( String cp_pwd ) {
		this.cp_pwd = cp_pwd;
		
		addReqParam( "cp_pwd", cp_pwd );
	}
	
	/** 
	 * <pre>
	 * 성인용/청소년용 구분값 설정
	 * </pre>
	 * @param String check_adult	: 성인유무
	 */
	public void setCheck_adult( String check_adult ) {
		this.check_adult = check_adult;
		
		addReqParam( "check_adult", check_adult );
	}
	
	/** 
	 * <pre>
	 * 사이버패스 승인번호 설정
	 * </pre>
	 * @param String auth_no
	 */
	public void setAuth_no( String auth_no ) {
      // Sets the field only; it is not added to the request, and the next successful submit
      // replaces it.
      this.auth_no = auth_no;
    
	}
	
	/** 
	 * <pre>
	 * 사이버패스 승인번호 반환
	 * </pre>
	 * @return  String auth_no
	 */
	public String getAuth_no() {
		
		 return auth_no;      
	}
	
	/** 
	 * <pre>
	 * 사이버패스 승인요청
	 * </pre>
	 * @return		: (true: 성공, false: 실패)
	 */
	public boolean approve() {
		
		try {
			
			mlog2( "approve() START ==========>" );
			
			chkNullErr( getReqValue( "service_type" ),	"service_type을 입력하세요" );
			chkNullErr( getReqValue( "mid" ),		"상점ID를 입력하세요" );
			chkOid    ( getReqValue( "oid" ));
			chkAmount ( getReqValue( "amount" ));
			
			// Currency defaults to "410" only when no value was supplied, and the won check below
			// then accepts it.
			if( getReqValue( "currency" ) == null ) addReqParam( "currency", "410" );
				
			chkWonCurrency( getReqValue( "currency" ) );
			
			chkNullErr( getReqValue( "cp_no" ),		"사이버패스 번호를 입력하세요" );
			// Only "0" or "1" is accepted; see chkAdult.
			chkAdult  ( getReqValue( "check_adult" ) );
			
			chkNullErr( getReqValue( "buyer" ),		"구매자를 입력하세요" );
			
			chkNullErr( getReqValue( "product_info" ),		"상품정보를 입력하세요" );
			// The product type is optional, but when present it must pass chkType with length 3.
			if( getReqValue( "product_type" ) != null ) {
				chkType( getReqValue( "product_type" ), 3 );
			}
			
			addReqParam( "method",				"approveCP" );
			addReqParam( "soap_urn",			"CPTS" );
			addReqParam( "resp_write_flag",		"1" );
			
			// Unlike the CAS and batch submits, this submit does not clear the request string, so
			// the parameters stay in place for the next call on this object.
			return submit( getReqString() );
			
			
		} catch( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
		}
		
	} // end of method statement
	
	/**
	 * <p> 
	 * 사이버패스 승인.
	 * </p>
	 * 
	 * @param	String service_type
	 * @param	String mid              
	 * @param	String oid              
	 * @param	String amount           
	 * @param	String currency         
	 * @param	String cp_no            
	 * @param	String cp_pwd           
	 * @param	String check_adult      
	 * @param	String product_info     
	 * @param	String product_type     
	 * @param	String product_code     
	 * @param	String buyer            
	 * @param	String buyer_ip        
	 * @param	String buyer_id         
	 * @param	String buyer_ssn        
	 * @param	String buyer_phone              
	 * @param	String buyer_address            
	 * @param	String buyer_email              
	 * @param	String delivery_info    
	 * @param	String receiver         
	 * @param	String receiver_phone   
	 * @param	String reserve1         
	 * @param	String reserve2         
	 * @return	boolean
	 */ 	            
	public boolean approve(                  
			String service_type    ,
			String mid             ,
	        String oid             ,
	        String amount          ,
	        String currency        ,
	        String cp_no           ,
	        String cp_pwd          ,
	        String check_adult     ,
	        String product_info    ,
	        String product_type    ,
	        String product_code    ,
	        String buyer           ,
	        String buyer_ip        ,
	        String buyer_id        ,
	        String buyer_ssn       ,
	        String buyer_phone     ,
	        String buyer_address   ,
	        String buyer_email     ,
	        String delivery_info   ,
	        String receiver        ,
	        String receiver_phone  ,
	        String reserve1        ,
	        String reserve2        ) {
		
		try {
			    		
    		// The request string is not cleared first; approve() checks these values and adds
    		// method, soap_urn and resp_write_flag.
    		addReqParam( "service_type"      , service_type               ) ;      
			addReqParam( "mid"               , mid                        ) ;      
			addReqParam( "oid"               , oid                        ) ;      
			addReqParam( "amount"            , amount                     ) ;      
			addReqParam( "currency"          , currency                   ) ;     
			addReqParam( "cp_no"             , cp_no                      ) ;   
			addReqParam( "cp_pwd"            , cp_pwd                     ) ;   
			addReqParam( "check_adult"       , check_adult                ) ;    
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
			
			return approve();
    		
			    		
		} catch( Exception e ) {
    		
    		err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
    	}        
	
	} // end of approve( ... )  method statement
	
	
	/** 
	 * <pre>
	 * 사이버패스 승인요청
	 * </pre>
	 * @return		: (true: 성공, false: 실패)
	 */
	public boolean issacApprove() {
		
		try {
			
			// The log text reads "approve()" even though it is logged by issacApprove.
			mlog2( "approve() START ==========>" );
			
			chkNullErr( getReqValue( "service_type" ),	"service_type을 입력하세요" );
			// This is the only added requirement compared with approve; the method name sent is
			// still "approveCP".
			chkNullErr( getReqValue( "issacweb_data" ),	"issacweb_data가 NULL입니다" );
			chkNullErr( getReqValue( "mid" ),		"상점ID를 입력하세요" );
			chkOid    ( getReqValue( "oid" ));
			chkAmount ( getReqValue( "amount" ));
			
			if( getReqValue( "currency" ) == null ) addReqParam( "currency", "410" );
				
			chkWonCurrency( getReqValue( "currency" ) );
			
			chkNullErr( getReqValue( "cp_no" ),		"사이버패스 번호를 입력하세요" );
			chkAdult  ( getReqValue( "check_adult" ) );
			
			chkNullErr( getReqValue( "buyer" ),		"구매자를 입력하세요" );
			
			chkNullErr( getReqValue( "product_info" ),		"상품정보를 입력하세요" );
			if( getReqValue( "product_type" ) != null ) {
				chkType( getReqValue( "product_type" ), 3 );
			}
			
			addReqParam( "method",				"approveCP" );
			addReqParam( "soap_urn",			"CPTS" );
			addReqParam( "resp_write_flag",		"1" );
			
			return submit( getReqString() );
			
			
		} catch( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
		}
		
	} // end of method statement
	
	/**
	 * <p> 
	 * 사이버패스 승인.
	 * </p>
	 * 
	 * @param	String service_type
	 * @param	String issacweb_data
	 * @param	String mid              
	 * @param	String oid              
	 * @param	String amount           
	 * @param	String currency         
	 * @param	String cp_no            
	 * @param	String cp_pwd           
	 * @param	String check_adult      
	 * @param	String product_info     
	 * @param	String product_type     
	 * @param	String product_code     
	 * @param	String buyer            
	 * @param	String buyer_ip        
	 * @param	String buyer_id         
	 * @param	String buyer_ssn        
	 * @param	String buyer_phone              
	 * @param	String buyer_address            
	 * @param	String buyer_email              
	 * @param	String delivery_info    
	 * @param	String receiver         
	 * @param	String receiver_phone   
	 * @param	String reserve1         
	 * @param	String reserve2         
	 * @return	boolean
	 */ 	            
	public boolean issacApprove(                  
			String service_type    ,
			String issacweb_data   ,
			String mid             ,
	        String oid             ,
	        String amount          ,
	        String currency        ,
	        String cp_no           ,
	        String cp_pwd          ,
	        String check_adult     ,
	        String product_info    ,
	        String product_type    ,
	        String product_code    ,
	        String buyer           ,
	        String buyer_ip        ,
	        String buyer_id        ,
	        String buyer_ssn       ,
	        String buyer_phone     ,
	        String buyer_address   ,
	        String buyer_email     ,
	        String delivery_info   ,
	        String receiver        ,
	        String receiver_phone  ,
	        String reserve1        ,
	        String reserve2        ) {
		
		try {
			    		
    		// As in the approve overload, issacApprove() checks these values and adds the method
    		// fields.
    		addReqParam( "service_type"      , service_type               ) ;      
			addReqParam( "issacweb_data"     , issacweb_data              ) ;      
			addReqParam( "mid"               , mid                        ) ;      
			addReqParam( "oid"               , oid                        ) ;      
			addReqParam( "amount"            , amount                     ) ;      
			addReqParam( "currency"          , currency                   ) ;     
			addReqParam( "cp_no"             , cp_no                      ) ;   
			addReqParam( "cp_pwd"            , cp_pwd                     ) ;   
			addReqParam( "check_adult"       , check_adult                ) ;    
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
			
			return issacApprove();
    		
			    		
		} catch( Exception e ) {
    		
    		err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
    	}        
	
	} // end of issacApprove( ... )  method statement
	
	
	/** 
	 * <pre>
	 * 사이버패스 취소
	 * </pre>
	 * @return		: (true: 성공, false: 실패)
	 */
	public boolean cancel() {
		
		try {
			
			chkNullErr( getReqValue( "service_type" ),	"service_type을 입력하세요" );
			chkNullErr( getReqValue( "mid" ),		"상점ID를 입력하세요" );
			chkOid	  ( getReqValue( "oid" ));
			
			// Cancel only requires service_type, mid and oid; amount and currency pass along
			// unchecked when they are present.
			addReqParam( "method",				"cancelCP" );
			addReqParam( "soap_urn",			"CPTS" );
			addReqParam( "resp_write_flag",		"1" );
			
			return submit( getReqString() );
			
			
		} catch( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
		}
		
    }// end of cancel method statement
	
	
	
	/**
	 * <p> 
	 * 사이버패스 취소.
	 * </p>
	 * 
	 * @param	String service_type
	 * @param	String mid              
	 * @param	String oid
	 * @param	String amount  
	 * @param	String currency
	 * @return	boolean
	 */ 
	public boolean cancel( String service_type, String mid, String oid
			             , String amount,   String currency ) {
		try {
			
			mlog2( "cancel() START ==========>" );
			
			addReqParam( "service_type" ,   service_type );
			addReqParam( "mid"          ,   mid          );
			addReqParam( "oid"          ,   oid          );
			addReqParam( "amount"       ,   amount       );
			// Values are added onto the request string as it stands, since nothing clears it
			// first, so earlier parameters go along with the cancel request.
			addReqParam( "currency"     ,   currency     );
			
			return cancel();
			
			
		} catch( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
		}
		
	}// end of cancel method statement
	
	
	/**
	 * <pre>
	 * 사이버패스 승인/취소 submit
	 * </pre>
	 * @param	String request
	 * @return	boolean
	 */
	private boolean submit( String request ) {
		
		boolean result = false;	 // return value
		
		byte[] returnMessage = null;
		
		try {
			
			returnMessage = sendMessage( request );
			if( returnMessage != null ) {
								
				resTable = parseMessage( new String( returnMessage ) );
				
				// transaction and auth_no are overwritten from every response and become null when
				// the key is missing, even on failure.
				transaction = resTable.getProperty( "transaction" );
				auth_no = resTable.getProperty( "auth_no" );
				
				response_code = resTable.getProperty( "response_code" );
				response_date = resTable.getProperty( "response_date" );
				err_msg = resTable.getProperty( "swmessage" );
				
				// Only the exact code "0000" counts as success.
				if( response_code != null && response_code.equals("0000") ) {
				
					result = true;
				
				} 
				
			} else {
			
				throw new Exception( "응답메세지가 NULL 입니다." );
			
			} 
		
		} catch ( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
		}
		
		mlog2( "submit(): " + err_msg + " [" +  response_code + "]");
		
		return result;
	
	} // end of submit method statement
	
	/** 
	 * <pre>
	 * 성인용/청소년용 구분값 검사 (0 또는 1)
	 * </pre>
	 * @param String checkAdult	: 성인 여부
	 */
	protected void chkAdult( String checkAdult ) throws Exception {
		// A null value is rejected before equals is called, so the comparison below never sees
		// null.
		chkNullErr( checkAdult, "성인 여부를 입력하세요" );
		if( !checkAdult.equals( "0" ) && !checkAdult.equals( "1" ) ) {
			throw new Exception( "check_adult값은 0또는 1입니다:" + checkAdult );
		}
	} // end of chkAdult method statement
	
	
	
}
