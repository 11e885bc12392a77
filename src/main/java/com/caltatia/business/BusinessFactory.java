/*
 * A singleton that maps integer business codes to business objects. Each object is created lazily
 * on its first request and the same one is returned afterwards, so any state it holds carries over
 * between calls.
 */
package com.caltatia.business;

public class BusinessFactory {

	/**
	 * The instance is created once, when getInstance first loads this holder class.
	 */
	private static class BusinessFactoryHolder {
		private static final BusinessFactory INSTANCE = new BusinessFactory();
	}

	public static final BusinessFactory getInstance() {
		return BusinessFactoryHolder.INSTANCE;
	}

	UserStorageBusiness userStorageBusiness;
	SaveUserIconBusiness saveUserIconBusiness;
	RegisterBusiness registerBusiness;
	LoginBusiness loginBusiness;
	BuddyBusiness buddyBusiness;
	ThirdUserQueryBusiness thirdUserQueryBusiness;


	public BusinessInterface getBusiness(int businessType){
		BusinessInterface business=null;
		switch (businessType){
		case 263:
			if(userStorageBusiness==null){
				userStorageBusiness =new UserStorageBusiness();
			}
			business=userStorageBusiness;
			break;
		case 257:
			if(loginBusiness==null){
				loginBusiness=new LoginBusiness();
			}
			business=loginBusiness;
			break;
		case 258:
			if(registerBusiness==null){
				registerBusiness=new RegisterBusiness();
			}
			business=registerBusiness;
			break;
		case 259:
			if(saveUserIconBusiness==null){
				saveUserIconBusiness =new SaveUserIconBusiness();
			}
			business=saveUserIconBusiness;
			break;
			
		case 273:
			if(thirdUserQueryBusiness==null){
				thirdUserQueryBusiness =new ThirdUserQueryBusiness();
			}
			business=thirdUserQueryBusiness;
			break;
			
			case 278:
				if(buddyBusiness==null){
					buddyBusiness =new BuddyBusiness();
				}
				business=buddyBusiness;
				break;
				
			// Unlisted codes give null.
			default :
			
		}		return business;

	}
}
