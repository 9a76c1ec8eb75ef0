<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.cits.br/tags" prefix="cits" %>
<html><body>
<f:view><h:form id="f">
<cits:abbreviate id="texto" value="Um texto longo o bastante para ser cortado" size="12" style="color: red" styleClass="curto"/>
</h:form></f:view>
</body></html>
