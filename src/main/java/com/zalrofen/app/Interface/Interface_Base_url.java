/*
 * Holds the server endpoint addresses as compile-time string constants, each made by appending a
 * script name to one shared base address. Callers read a field directly. For the fields that end
 * in an open query parameter, the caller must append the value itself before sending the request.
 */
package com.zalrofen.app.Interface;

public interface Interface_Base_url
{
    /**
     * Ends in a slash, so each endpoint below appends its script name directly; changing the host
     * here changes every address in the interface.
     */
    String Baseurl    =  "https://insurance-app.example/api/";
    /**
     * Ends with "?idpost=", so the caller must append the post id; used as is, the request carries
     * an empty parameter.
     */
    String StrUrldownoadfile =Baseurl + "listfile.php?idpost=";

    String NewLoginurl     	    =   Baseurl + "newlogin.php";
    String Loginurl			    =	Baseurl + "login.php";
    String Registerurl   	   	=   Baseurl + "reg.php";

    String ListMoreurl			=   Baseurl + "getmore.php";


    String ListPooyaurl			=   Baseurl + "getSpeakerOne.php";
    String ListEmamiurl			=   Baseurl + "getSpeakerTwo.php";

    String ListBizhaniurl		=   Baseurl + "getspeakerthree.php";

    String ListPriceurl 		=   Baseurl + "list.php";
    String ListCoinurl 		    =   Baseurl + "listetebar.php";
    String ListBooksurl 		=   Baseurl + "getBooks.php";
    String ListPorforooshurl 	=   Baseurl + "porforoosh.php";
    String Listfreeurl 			=   Baseurl + "free.php";

    String ChkCoin			    =   Baseurl + "chketebar.php";
    String ChargeCoin		    =   Baseurl + "chargeetebar.php";

    String Listmohamadianurl    =   Baseurl + "getspeakerfour.php";

    String chkuserurl    		    =   Baseurl + "chkuser.php?token=";
    String chkmoarefurl    		    =   Baseurl + "chkmoaref.php?token=";

    String AddAmoozesh    		    =   Baseurl + "addamoozesh.php";

    String ListRollplayurl          = Baseurl + "getRollplay.php";
    String ListEmamjomehurl       = Baseurl + "getspeakerfive.php";
    String ListHaftegiurl           = Baseurl + "getHaftegi.php";
    String ListAsgariurl           = Baseurl + "getspeakersix.php";
    String ListBimeBidarurl           = Baseurl + "getsampleapp.php";
    String ListPosturl           = Baseurl + "Getpost.php";
    String chkAmoozesh           = Baseurl + "chkpayamoozesh.php?token=";
}
